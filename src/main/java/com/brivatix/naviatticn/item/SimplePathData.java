/*
 * Holds a summary of one route: total time, walking times, subway text, station count, a
 * "#"-separated path and a timeline, plus three string arrays. Every getter returns its value as
 * stored, except getSelectedPath, which builds a shortened path from the stored one.
 */
package com.brivatix.naviatticn.item;

public class SimplePathData {
	private String totalTime, totalWalk, startWalk, subway, countStation, path, timeLine;
	private String walk1A[], walk2A[], subwayA[];
	
	/**
	 * Argument order differs from field order: the station count comes seventh, after the
	 * timeline.
	 */
	public SimplePathData(String tt, String tw, String sw, String s, String p, String tl, String c, String[] w1a, String[] w2a, String[] sa) {
		totalTime = tt;
		totalWalk = tw;
		startWalk = sw;
		subway = s;
		path = p;
		timeLine = tl;
		countStation = c;
		walk1A = w1a;
		walk2A = w2a;
		subwayA = sa;
	}
	
	public String getTime() {
		return totalTime;
	}
	
	public String getTotalWalk() {
		return totalWalk;
	}
	
	public String getStartWalk() {
		return startWalk;
	}
	
	public String getSubway() {
		return subway;
	}
	
	public String getPath() {
		return path;
	}
	

	public String getSelectedPath() {
		String res;
		// A null path yields an empty string rather than null.
		if (path == null) {
			res = "";
		} else {
			// Keeps the first segment, every segment with more than two "/" parts, and the last segment
			String data[] = path.split("#");
			// Example: "A#B/1#C/2/3#D/4" splits into A, B/1, C/2/3 and D/4. B/1 has only two parts
			// and is not last, so it is dropped, and the result is "A#C/2/3#D/4".
			res = data[0];
			for (int i=1; i<data.length; i++) {
				String d1[] = data[i].split("/");
				if (d1.length > 2) {
					res += "#" + data[i];
				} else if (i == data.length - 1) {
					res += "#" + data[i];
				}
			}
		}
		return res;
	}
	
	public String getCountStation() {
		return countStation;
	}
	
	public String getTimeLine() {
		return timeLine;
	}
	
	public String[] getWalk1Array() {
		return walk1A;
	}
	
	public String[] getWalk2Array() {
		return walk2A;
	}
	
	public String[] getSubwayArray() {
		return subwayA;
	}
}
