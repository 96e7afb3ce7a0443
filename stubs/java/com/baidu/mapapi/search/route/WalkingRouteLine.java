package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): a planned route. */
public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {
	public static class WalkingStep extends RouteStep {
		public WalkingStep(RouteNode entrance, String instructions) {
			super(entrance, instructions);
		}
	}

	WalkingRouteLine(int distance, List<WalkingStep> steps, RouteNode terminal) {
		super(distance, steps, terminal);
	}
}
