package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): position fixes, taken from Android's own location (GPS when
 * the option opens it, else the network) and handed to the listeners on the main looper. Without
 * a fix, a request is answered with a failed one. */
public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private BDLocation last;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		public void onLocationChanged(Location location) {
			deliver(toBD(location));
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	private String provider() {
		return option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	private static BDLocation toBD(Location location) {
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		return new BDLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(), type);
	}

	private void deliver(BDLocation location) {
		if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)
			last = location;
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
			listener.onReceiveLocation(location);
	}

	public void start() {
		if (started)
			return;
		started = true;
		try {
			// This keeps repeating every scanSpan milliseconds, but never more often than once a
			// second. In the SDK, a scanSpan under 1000 asks for a single fix only.
			manager.requestLocationUpdates(provider(), Math.max(1000, option.scanSpan), 0, updates, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no such provider on this device: requestLocation answers with a failed fix
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	/** Answers now with the last fix Android has, or a failed one. */
	public int requestLocation() {
		Location location = null;
		try {
			location = manager.getLastKnownLocation(provider());
		} catch (RuntimeException e) {
			// no such provider
		}
		deliver(location == null ? new BDLocation(0, 0, 0, BDLocation.TypeCriteriaException) : toBD(location));
		// Always 0 here, with the answer delivered at once. The SDK answers later through the
		// listeners and returns other codes, such as 1 when the client is not started.
		return 0;
	}

	public BDLocation getLastKnownLocation() {
		return last;
	}
}
