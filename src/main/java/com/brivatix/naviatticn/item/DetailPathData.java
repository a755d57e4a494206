/*
 * Holds one step of a detailed route: an integer type plus name, line, next, count and time
 * strings. All of them are set once in the constructor and only read back through getters.
 */
package com.brivatix.naviatticn.item;

public class DetailPathData {
	private int type;
	private String name;
	private String line;
	private String next;
	private String count;
	private String time;
	
	public DetailPathData(int ty, String na, String l, String ne, String c, String ti) {
		type = ty;
		name = na;
		line = l;
		next = ne;
		count = c;
		time = ti;
	}
	
	public int getType() {
		return type;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLine() {
		return line;
	}
	
	public String getNext() {
		return next;
	}
	
	public String getCount() {
		return count;
	}
	
	public String getTime() {
		return time;
	}
}
