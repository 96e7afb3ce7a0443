package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK (not available here): a MapView child's place: at a point of the map. */
public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public enum ELayoutMode {
		mapMode, absoluteMode
	}

	final LatLng position;
	final ELayoutMode layoutMode;

	MapViewLayoutParams(Builder builder) {
		super(WRAP_CONTENT, WRAP_CONTENT);
		position = builder.layoutMode == ELayoutMode.mapMode ? builder.position : null;
		layoutMode = builder.layoutMode;
	}

	public static final class Builder {
		private LatLng position;
		/**
		 * absoluteMode takes no screen point here, so such a child always sits at the top left,
		 * unlike the SDK's builder.
		 */
		private ELayoutMode layoutMode = ELayoutMode.absoluteMode;

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public Builder layoutMode(ELayoutMode mode) {
			layoutMode = mode;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
