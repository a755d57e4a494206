/*
 * Holds a longitude and latitude as doubles, set once and read through getters.
 */
package com.brivatix.naviatticn.item;

public class GeoData {
	private double lon, lat;
	
	public GeoData(double longitude, double latitude) {
		lon = longitude;
		lat = latitude;
	}
	
	public double getLongtitude() {
		return lon;
	}
	
	public double getLatitude() {
		return lat;
	}
}
