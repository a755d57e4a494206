package com.brivatix.naviatticn.item;

/**
 * One review as the server sends it: no, name, date, review text and rating, in that order.
 */
public class ReviewData {
	private String no, name, date, review, rating;
	
	public ReviewData(String no, String n, String d, String r, String ra) {
		this.no = no;
		name = n;
		date = d;
		review = r;
		rating = ra;
	}
	
	public String getNo() {
		return no;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDate() {
		return date;
	}
	
	public String getReview() {
		return review;
	}
	
	public String getRating() {
		return rating;
	}
}
