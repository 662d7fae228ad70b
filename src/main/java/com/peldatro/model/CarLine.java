/*
 * Plain data holder for a line record: city code, username, line name, weekly period, start date
 * and time, vacant seats, pay form, cost, remark and date added. The boxed Integer fields let any
 * numeric value be absent, and dates and times are kept as unchecked strings.
 */
package com.peldatro.model;

public class CarLine {

	private String cityCode;
	private String username;
	private String lineName;
	private Integer weekPeriod;
	private String startDate;
	private String startTime;
	private Integer vacantSeat;
	/**
	 * Stored as an Integer code; no check ties it to any set of values.
	 */
	private Integer payForm;
	private Integer cost;
	private String remark;
	private String addDate;

	/**
	 * Leaves every field null; callers fill it through the setters.
	 */
	public CarLine() {
	}
	
	/**
	 * Copies each argument into the field of the same name with no validation, so nulls are stored
	 * as given.
	 */
	public CarLine(String cityCode, String username, String lineName, Integer weekPeriod, String startDate,
			String startTime, Integer vacantSeat, Integer payForm, Integer cost, String remark, String addDate) {
		super();
		this.cityCode = cityCode;
		this.username = username;
		this.lineName = lineName;
		this.weekPeriod = weekPeriod;
		this.startDate = startDate;
		this.startTime = startTime;
		this.vacantSeat = vacantSeat;
		this.payForm = payForm;
		this.cost = cost;
		this.remark = remark;
		this.addDate = addDate;
	}
	
	public String getAddDate() {
		return addDate;
	}
	public String getCityCode() {
		return cityCode;
	}
	/**
	 * Returns a boxed value that may be null; unboxing it into an int would throw
	 * NullPointerException. The same holds for the other Integer getters.
	 */
	public Integer getCost() {
		return cost;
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
