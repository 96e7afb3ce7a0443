package com.baidu.mapapi.search.core;

import java.util.List;

/** Stand-in for the Baidu map SDK (not available here): a route: its length in metres, its legs and its end. */
public class RouteLine<T extends RouteStep> {
	private final int distance;
	private final List<T> steps;
	private final RouteNode terminal;

	public RouteLine(int distance, List<T> steps, RouteNode terminal) {
		this.distance = distance;
		this.steps = steps;
		this.terminal = terminal;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public int getDistance() {
		return distance;
	}

	public List<T> getAllStep() {
		return steps;
	}
}
