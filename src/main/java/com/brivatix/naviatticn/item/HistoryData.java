/*
 * Holds a previously used place: number, name, longitude and latitude kept as strings, and an
 * integer type. All of them are set in the constructor and read through getters.
 */
package com.brivatix.naviatticn.item;

public class HistoryData {
	private String no, name, lon, lat;
	private int type;
	
	public HistoryData(String no, String n, String lon, String lat, int t) {
		this.no = no;
		name = n;
		this.lon = lon;
		this.lat = lat;
		type = t;
	}
	
	public String getNo() {
		return no;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLongitude() {
		return lon;
	}
	
	public String getLatitude() {
		return lat;
	}
	
	public int getType() {
		return type;
	}
}
