/*
 * Exposes Baidu's DistanceUtil.getDistance between two LatLng points as an instance method.
 */
package com.calritro.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class BerDistanceUtil extends DistanceUtil {

	public double MapInfo_getDistace(LatLng p1LL, LatLng p2LL){
		return getDistance(p1LL, p2LL);
	}
}
