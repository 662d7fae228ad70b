/*
 * Carries one rating record, linking car owner and passenger names to an order and route with a
 * score, comment text and a date string, all set and read through plain accessors.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class CarRating implements Serializable {


    private static final long serialVersionUID = 1L;
    /*
     * {id,carowner,passenger,orderId,lineId,rate,comment,date}
     */
    
    private Integer id;
    
    private String carowner; //车主
    private String passenger; //乘客
    private Integer orderId; //订单id
    private Integer lineId; //路线id
    /**
     * A primitive float, so an unset score reads as 0.0, while the Integer ids read as null.
     */
    private float rate; //评分
    private String comment; //评论内容
    /**
     * Kept as a String; no date format is checked here.
     */
    private String date; //评论时间
	public String getCarowner() {
		return carowner;
	}
	public String getComment() {
		return comment;
	}
	public String getDate() {
		return date;
	}
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @return the lineId
	 */
	public Integer getLineId() {
		return lineId;
	}
	public Integer getOrderId() {
		return orderId;
	}
	public String getPassenger() {
		return passenger;
	}
	public float getRate() {
		return rate;
	}
	/**
	 * The parameter is named as an id but is stored as the carowner value unchanged.
	 */
	public void setCarowner(String carownerId) {
		this.carowner = carownerId;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @param lineId the lineId to set
	 */
	public void setLineId(Integer lineId) {
		this.lineId = lineId;
	}
	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}
	public void setPassenger(String passengerId) {
		this.passenger = passengerId;
	}
	public void setRate(float rate) {
		this.rate = rate;
	}
    
    
    
}
