/*
 * Holds one passenger line record: the start and end places, each with a district, a key and
 * coordinates, plus timing, cost, pay form, seat count and owner name. It is only a container for
 * data. Dates and times are kept as strings and are not parsed or checked here, and nothing
 * compares the start and end points. Unlike LineStop it has no Parcel form, only Java
 * serialization.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class PassengerLine implements Serializable {
	/**
	 * Because this id is fixed, Java serialization still reads older stored forms after fields are
	 * added or removed. Changing a field's type breaks those reads.
	 */
	private static final long serialVersionUID = 1L;
	private String addDate;
	private String cityCode;
	/**
	 * cost, id, payForm, vacantSeat and weekPeriod are boxed, so they stay null until set.
	 */
	private Integer cost;
	private String endDistrict;
	private String endKey;
	/**
	 * The coordinates are primitive doubles and default to 0.0. An unset point therefore reads as
	 * 0.0/0.0, which cannot be told apart from a real zero coordinate.
	 */
	private double endLatitude;
	private double endLongitude;
	private Integer id;
	private String lineName;
	private Integer payForm;
	private String remark;
	/**
	 * startDate, startTime and addDate are free strings; this class does not enforce any format.
	 */
	private String startDate;
	private String startDistrict;
	private String startKey;
	private double startLatitude;
	private double startLongitude;
	private String startTime;
	private String username;
	private Integer vacantSeat;

	private Integer weekPeriod;

	public String getAddDate() {
		return addDate;
	}

	public String getCityCode() {
		return cityCode;
	}

	public Integer getCost() {
		return cost;
	}

	public String getEndDistrict() {
		return endDistrict;
	}

	public String getEndKey() {
		return endKey;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public Integer getId() {
		return id;
	}

	public String getLineName() {
		return lineName;
	}

	public Integer getPayForm() {
		return payForm;
	}

	public String getRemark() {
		return remark;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStartDistrict() {
		return startDistrict;
	}

	public String getStartKey() {
		return startKey;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public String getUsername() {
		return username;
	}

	public Integer getVacantSeat() {
		return vacantSeat;
	}

	public Integer getWeekPeriod() {
		return weekPeriod;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCost(Integer cost) {
		this.cost = cost;
	}

	public void setEndDistrict(String endDistrict) {
		this.endDistrict = endDistrict;
	}

	public void setEndKey(String endKey) {
		this.endKey = endKey;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public void setPayForm(Integer payForm) {
		this.payForm = payForm;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStartDistrict(String startDistrict) {
		this.startDistrict = startDistrict;
	}

	public void setStartKey(String startKey) {
		this.startKey = startKey;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVacantSeat(Integer vacantSeat) {
		this.vacantSeat = vacantSeat;
	}

	public void setWeekPeriod(Integer weekPeriod) {
		this.weekPeriod = weekPeriod;
	}
}
