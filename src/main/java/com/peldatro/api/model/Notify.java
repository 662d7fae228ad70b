/*
 * Holds one notification as plain fields and turns it into an Android ContentValues row keyed by
 * the F_ constants. The TYPE_ constants are plain int codes for the type field, but nothing in
 * this class checks type against them. All fields are boxed or strings, so any of them can be
 * null.
 */
package com.peldatro.api.model;

import android.content.ContentValues;

import java.io.Serializable;

public class Notify implements Serializable {
	/**
	 * These strings are the column keys that getContentValues writes, one for each field.
	 */
	public static final String F_ADD_DATE = "addDate";
	public static final String F_BEGIN_DATE = "beginDate";
	public static final String F_CONTENT = "content";
	public static final String F_END_DATE = "endDate";
	public static final String F_ID = "id";
	public static final String F_JSON_DATA = "jsonData";
	public static final String F_STATE = "state";
	public static final String F_TO_USER = "toUser";
	public static final String F_TITLE = "title";
	
	public static final String F_TYPE = "type";
	
	
	/**
	 * Candidate values for type; the setter accepts any Integer, including null.
	 */
	public static final int TYPE_UNKNOW=0;
	public static final int TYPE_SYSTEM=1;
	public static final int TYPE_INVITE=2;
	public static final int TYPE_ORDER=3;
	
	
	private static final long serialVersionUID = 1L;

	private String addDate;
	private String beginDate;

	private String content;
	private String endDate;
	private Integer id;

	private String jsonData;
	private Integer state;

	private String title;
	private Integer type;

	private String toUser;

	public String getAddDate() {
		return addDate;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Puts all ten fields, id included, into a new map on every call. A field that is still null
	 * is stored as a null entry rather than left out, so an insert or update with this map sets
	 * that column to null.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(F_ID, this.id);
		cv.put(F_TO_USER, this.toUser);
		cv.put(F_TYPE, this.type);
		cv.put(F_TITLE, this.title);
		cv.put(F_CONTENT, this.content);
		cv.put(F_JSON_DATA, this.jsonData);
		cv.put(F_BEGIN_DATE, this.beginDate);
		cv.put(F_END_DATE, this.endDate);
		cv.put(F_ADD_DATE, this.addDate);
		cv.put(F_STATE, this.state);
		return cv;
	}

	public String getEndDate() {
		return endDate;
	}

	public Integer getId() {
		return id;
	}

	public String getJsonData() {
		return jsonData;
	}

	public Integer getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public String getToUser() {
		return toUser;
	}

	public Integer getType() {
		return type;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setContent(String notifyContent) {
		this.content = notifyContent;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(Integer notifyId) {
		this.id = notifyId;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setTitle(String notifyTitle) {
		this.title = notifyTitle;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
