package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;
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

	private interface Leg<S extends RouteStep> {
		S step(RouteNode entrance, String instructions);
	}

	/** One leg a stop, from the stop to the next. */
	private static <S extends RouteStep> List<S> legs(List<LatLng> points, Leg<S> leg) {
		List<S> steps = new ArrayList<S>();
		for (int i = 0; i + 1 < points.size(); i++)
			steps.add(leg.step(new RouteNode(points.get(i)), leg(points, i)));
		return steps;
	}

	private static RouteNode end(List<LatLng> points) {
		return new RouteNode(points.get(points.size() - 1));
	}

	private void answer(final Runnable answer) {
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					answer.run();
			}
		});
	}

	public boolean walkingSearch(WalkingRoutePlanOption option) {
		final WalkingRouteResult result = new WalkingRouteResult();
		List<LatLng> points = points(option.from, new ArrayList<PlanNode>(), option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines = new ArrayList<WalkingRouteLine>();
			result.routeLines.add(new WalkingRouteLine(length(points), legs(points, WalkingRouteLine.WalkingStep::new), end(points)));
		}
		answer(() -> listener.onGetWalkingRouteResult(result));
		return true;
	}

	public boolean drivingSearch(DrivingRoutePlanOption option) {
		final DrivingRouteResult result = new DrivingRouteResult();
		List<LatLng> points = points(option.from, option.passBy, option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines = new ArrayList<DrivingRouteLine>();
			result.routeLines.add(new DrivingRouteLine(length(points), legs(points, DrivingRouteLine.DrivingStep::new), end(points)));
		}
		answer(() -> listener.onGetDrivingRouteResult(result));
		return true;
	}

	/**
	 * Unlike the SDK's transit plan by bus and subway lines, a transit route here is the same
	 * straight line as a walk.
	 */
	public boolean transitSearch(TransitRoutePlanOption option) {
		final TransitRouteResult result = new TransitRouteResult();
		List<LatLng> points = points(option.from, new ArrayList<PlanNode>(), option.to);
		if (points == null) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.routeLines = new ArrayList<TransitRouteLine>();
			result.routeLines.add(new TransitRouteLine(length(points), legs(points, TransitRouteLine.TransitStep::new), end(points)));
		}
		answer(() -> listener.onGetTransitRouteResult(result));
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
