package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): a planned route. */
public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
	public static class TransitStep extends RouteStep {
		public TransitStep(RouteNode entrance, String instructions) {
			super(entrance, instructions);
		}
	}

	TransitRouteLine(int distance, List<TransitStep> steps, RouteNode terminal) {
		super(distance, steps, terminal);
	}
}
