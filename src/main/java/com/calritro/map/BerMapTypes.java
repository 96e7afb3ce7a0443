/*
 * Groups map value types and integer code tables. The value classes are non-static inner classes,
 * so building one needs an enclosing instance, as in new BerMapTypes().new MapLocation(lat, lng).
 * The code classes hold only compile-time constants.
 */
package com.calritro.map;

public class BerMapTypes {
	/**
	 * MapLocation and MapPoint have the same shape, and both constructors take latitude before
	 * longitude.
	 */
	public class MapLocation {
		public MapLocation(double arg_latitude, double arg_longtitude) {
			latitude = arg_latitude;
			longtitude = arg_longtitude;
		}

		public double latitude;
		public double longtitude;
	}

	public class MapPoint {
		public MapPoint(double arg_latitude, double arg_longtitude) {
			latitude = arg_latitude;
			longtitude = arg_longtitude;
		}

		public double latitude;
		public double longtitude;
	}

	/**
	 * Map type codes run from 1 to 4, with no 0.
	 */
	public class MapType {
		public static final int MAP_TYPE_STANDARD = 1;
		public static final int MAP_TYPE_TRAFFIC = 2;
		public static final int MAP_TYPE_SATELLITE = 3;
		public static final int MAP_TYPE_TRAFFIC_AND_SATELLITE = 4;
	}

	/**
	 * POI codes 0 to 4 name single kinds, and 99 selects all of them.
	 */
	public class MapPoiType {
		public static final int MAP_POI_TYPE_NORMAL = 0;
		public static final int MAP_POI_TYPE_BUS_STATION = 1;
		public static final int MAP_POI_TYPE_BUS_LINE = 2;
		public static final int MAP_POI_TYPE_SUBWAY_STATION = 3;
		public static final int MAP_POI_TYPE_SUBWAY_LINE = 4;
		public static final int MAP_POI_TYPE_ALL = 99;
	}

	public class MapRouteSearchType {
		public static final int MAP_ROUTE_SEARCH_TYPE_WALK = 0;
		public static final int MAP_ROUTE_SEARCH_TYPE_DRIVE = 1;
		public static final int MAP_ROUTE_SEARCH_TYPE_BUS = 2;
	}

	/**
	 * A route point pairs a city name and a place name with a MapPoint.
	 */
	public class MapRoutePoint {
		public MapRoutePoint(String arg_cityName, String arg_name, MapPoint arg_point) {
			cityName = arg_cityName;
			name = arg_name;
			point = arg_point;
		}

		public String cityName;
		public String name;
		public MapPoint point;
	}

	public class MapAnnotationExtension {
		/**
		 * The constructor takes left before top, although the field list declares top first.
		 * Unlike BerMapAnnotationExtension, this class has no rotation fields.
		 */
		public MapAnnotationExtension(int arg_left, int arg_top, int arg_width,
				int arg_height, int arg_fontType, int arg_textAlignment,
				int arg_fontColor, float arg_fontSize, int arg_borderColor,
				float arg_borderWidth, float arg_cornerRadius,
				int arg_backgroundColor, float arg_alpha,
				String arg_textOrImagePath, int arg_extensionType, int arg_pCallback,int arg_pCallbackParam) {
			left = arg_left;
			top = arg_top;
			width = arg_width;
			height = arg_height;
			fontType = arg_fontType;
			textAlignment = arg_textAlignment;
			fontColor = arg_fontColor;
			fontSize = arg_fontSize;
			borderColor = arg_borderColor;
			borderWidth = arg_borderWidth;
			cornerRadius = arg_cornerRadius;
			backgroundColor = arg_backgroundColor;
			alpha = arg_alpha;
			textOrImagePath = arg_textOrImagePath;
			extensionType = arg_extensionType;
			pCallback = arg_pCallback;
			pCallbackParam = arg_pCallbackParam;
		}

		// 上左宽高
		public int top;
		public int left;
		public int width;
		public int height;
		// 字体
		public int fontType;
		// 字体对齐方式
		public int textAlignment;
		// 字体颜色
		public int fontColor;
		// 字体大小
		public float fontSize;
		// 描边颜色
		public int borderColor;
		// 描边宽度
		public float borderWidth;
		// 圆角弧度
		public float cornerRadius;
		// 背景颜色
		public int backgroundColor;
		// alpha
		public float alpha;
		
		public String textOrImagePath;
		
		public int extensionType;
		
		public int pCallback;
		
		public int pCallbackParam;
	}
	
	/**
	 * Codes for extensionType: 0 for text and 1 for image.
	 */
	public class MapAnotationExtensionType{
		public static final int MAP_ANNOTATION_EXTENSION_TYPE_TEXT = 0;
		public static final int MAP_ANNOTATION_EXTENSION_TYPE_IMAGE = 1;
	}
}
