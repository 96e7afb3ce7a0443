package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): route planning. The road and transit network is not here:
 * between stops given as points the route is the straight line through them, one leg a stop, with
 * its real length; a stop given by name is not found. Answers come on the main looper. */
public class RoutePlanSearch {
	private OnGetRoutePlanResultListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	/** The points of the stops, or null when one is not a point. */
	private static List<LatLng> points(PlanNode from, List<PlanNode> passBy, PlanNode to) {
		List<PlanNode> nodes = new ArrayList<PlanNode>();
		nodes.add(from);
		nodes.addAll(passBy);
		nodes.add(to);
		List<LatLng> points = new ArrayList<LatLng>();
		for (PlanNode node : nodes) {
			if (node == null || node.location == null)
				return null;
			points.add(node.location);
		}
		return points;
	}

	private static int length(List<LatLng> points) {
		double metres = 0;
		for (int i = 1; i < points.size(); i++)
			metres += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
		return (int) Math.round(metres);
	}

	private static String leg(List<LatLng> points, int i) {
		return "Go straight " + Math.round(DistanceUtil.getDistance(points.get(i), points.get(i + 1))) + " m"
				+ (i + 2 == points.size() ? " to the end" : " to stop " + (i + 1));
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		List<LatLng> points = points(option.from, new ArrayList<PlanNode>(), option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<WalkingRouteLine.WalkingStep> steps = new ArrayList<WalkingRouteLine.WalkingStep>();
			for (int i = 0; i + 1 < points.size(); i++)
				steps.add(new WalkingRouteLine.WalkingStep(new RouteNode(points.get(i)), leg(points, i)));
			result.routeLines = new ArrayList<WalkingRouteLine>();
			result.routeLines.add(new WalkingRouteLine(length(points), steps, new RouteNode(points.get(points.size() - 1))));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetWalkingRouteResult(result);
			}
		});
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		List<LatLng> points = points(option.from, option.passBy, option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
			for (int i = 0; i + 1 < points.size(); i++)
				steps.add(new DrivingRouteLine.DrivingStep(new RouteNode(points.get(i)), leg(points, i)));
			result.routeLines = new ArrayList<DrivingRouteLine>();
			result.routeLines.add(new DrivingRouteLine(length(points), steps, new RouteNode(points.get(points.size() - 1))));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetDrivingRouteResult(result);
			}
		});
		return true;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		List<LatLng> points = points(option.from, new ArrayList<PlanNode>(), option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			List<TransitRouteLine.TransitStep> steps = new ArrayList<TransitRouteLine.TransitStep>();
			for (int i = 0; i + 1 < points.size(); i++)
				steps.add(new TransitRouteLine.TransitStep(new RouteNode(points.get(i)), leg(points, i)));
			result.routeLines = new ArrayList<TransitRouteLine>();
			result.routeLines.add(new TransitRouteLine(length(points), steps, new RouteNode(points.get(points.size() - 1))));
		}
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetTransitRouteResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
