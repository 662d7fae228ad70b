/*
 * Describes one step of a route: start and end labels, a type, a duration, a station count and a
 * description.
 */
package com.peldatro.model;

public class RouteStep {
	/**
	 * startPoint, type, time, stationCount and discription are package-private, so code in this
	 * package can bypass the setters; endPoint is private.
	 */
	String startPoint;
	private String endPoint;
	int type;
	int time;
	int stationCount;
	String discription;
	/**
	 * Values for type; nothing enforces them, and an unset type is 0, which matches neither.
	 */
	public static final int TYPE_BUS = 1;
	public static final int TYPE_WALK = 2;
	public String getDiscription() {
		return discription;
	}
	public String getEndPoint() {
		return endPoint;
	}
	public String getStartPoint() {
		return startPoint;
	}
	public int getStationCount() {
		return stationCount;
	}
	public int getTime() {
		return time;
	}
	public int getType() {
		return type;
	}
	public void setDiscription(String discription) {
		this.discription = discription;
	}
	public void setEndPoint(String endPoint) {
		this.endPoint = endPoint;
	}
	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}
	public void setStationCount(int stationCount) {
		this.stationCount = stationCount;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
