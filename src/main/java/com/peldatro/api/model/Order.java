/*
 * Holds one order record as boxed fields, together with groups of int codes named C_, P_, S_ and
 * STATS_, plus INITIALIZE. The class never compares state with these codes; it only stores
 * whatever value a caller sets. Any Integer getter returns null until its setter is called, so
 * unboxing it into an int throws NullPointerException.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class Order implements Serializable {

	public static final int C_ARRIVE = 18;
	public static final int C_CANCEL = 106;
	public static final int C_DISAGREE = 113;
	public static final int C_PASS = 8;
	public static final int C_REFUND = 112;
	public static final int C_REFUSE = 104;
	public static final int INITIALIZE = 0;

	public static final int P_APPLY = 4;
	public static final int P_CANCEL = 108;
	public static final int P_FINISH = 20;
	public static final int P_NOT_ARRIVE = 110;
	public static final int P_ON_CAR = 16;
	
	public static final int S_FREEZE = 300;
	public static final int S_HAND_DELIVER = 400;
	
	/**
	 * The STATS_ values other than STATS_ALL are distinct powers of two, so OR-ing any set of them
	 * gives a unique number. For example, STATS_APPLY | STATS_PASS = 2 | 4 = 6, and STATS_ALL is
	 * 0.
	 */
	public static final int STATS_ALL = 0;
	public static final int STATS_APPLY = 2;
	public static final int STATS_CONFIRM = 1;
	public static final int STATS_PASS = 4;
	public static final int STATS_SUCCESS = 8;

	private static final long serialVersionUID = 1L;
	private Integer applyNumber;
	private Integer cost;
	private Integer id;
	private Integer lineId;
	private String operateTime;
	private String orderTime;
	private String passenger;
	private Integer payForm;
	/**
	 * Starts as an empty string instead of null, so getRemark returns "" until it is set.
	 * setRemark(null) can still make it null.
	 */
	private String remark="";
	private Integer state;
	public Integer getApplyNumber() {
		return applyNumber;
	}
	public Integer getCost() {
		return cost;
	}
	public Integer getId() {
		return id;
	}
	public Integer getLineId() {
		return lineId;
	}
	public String getOperateTime() {
		return operateTime;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public String getPassenger() {
		return passenger;
	}
	public Integer getPayForm() {
		return payForm;
	}
	
	public String getRemark() {
		return remark;
	}
	public Integer getState() {
		return state;
	}
	public void setApplyNumber(Integer applyNumber) {
		this.applyNumber = applyNumber;
	}
	public void setCost(Integer cost) {
		this.cost = cost;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}
	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public void setPassenger(String passenger) {
		this.passenger = passenger;
	}
	public void setPayForm(Integer payForm) {
		this.payForm = payForm;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setState(Integer state) {
		this.state = state;
	}
}
