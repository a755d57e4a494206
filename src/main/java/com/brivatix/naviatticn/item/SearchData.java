/*
 * Holds one search result. Number, name, longitude, latitude, rate, category and distance are all
 * kept as the strings passed in, with no parsing or checks, and read back through getters.
 */
package com.brivatix.naviatticn.item;

public class SearchData {
	private String no, name, lon, lat, rate, cate, distance;
	
	public SearchData(String no, String n, String lon, String lat, String r, String c, String d) {
		this.no = no;
		name = n;
		this.lon = lon;
		this.lat = lat;
		rate = r;
		cate = c;
		distance = d;
	}
	
	public String getNo() {
		return no;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public String getRate() {
		return rate;
	}
	
	public String getCate() {
		return cate;
	}
	
	public String getLongitude() {
		return lon;
	}
	
	public String getLatitude() {
		return lat;
	}
}
