package com.baidu.mapapi.search.core;

/** Stand-in for the Baidu map SDK (not available here): a leg of a route: where it starts and what to do. */
public class RouteStep {
	private final RouteNode entrance;
	private final String instructions;

	public RouteStep(RouteNode entrance, String instructions) {
		this.entrance = entrance;
		this.instructions = instructions;
	}

	public RouteNode getEntrance() {
		return entrance;
	}

	public String getInstructions() {
		return instructions;
	}
}
