/*
 * Pairs one route summary with the start and goal locations and names it was computed for.
 */
package com.brivatix.naviatticn.item;

public class TotalPathData {
	private String startLoc, startName, goalLoc, goalName;
	private SimplePathData spd;
	
	/**
	 * Arguments come as start location, goal location, start name, goal name, which is not the
	 * field order.
	 */
	public TotalPathData(String sl, String gl, String sn, String gn, SimplePathData s) {
		startLoc = sl;
		goalLoc = gl;
		startName = sn;
		goalName = gn;
		spd = s;
	}
	
	public String getStartLoc() {
		return startLoc;
	}
	
	public String getStartName() {
		return startName;
	}
	
	public String getGoalLoc() {
		return goalLoc;
	}
	
	public String getGoalName() {
		return goalName;
	}
	
	public SimplePathData getSPD() {
		return spd;
	}
}
