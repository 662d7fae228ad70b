/*
 * Holds one address-book entry linking a username to a friend, with nickname, group, memo name and
 * add date, and turns it into Android ContentValues keyed by the F_ column-name constants.
 */
package com.peldatro.api.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.Date;

public class Contact implements Serializable {

	/**
	 * 通讯录
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Column names used as keys when building ContentValues.
	 */
	public static final String F_ID = "_id";

	public static final String F_ADD_DATE = "addDate";
	public static final String F_FRIEND = "friendName";
	public static final String F_GROUP = "groupName";
	public static final String F_USERNAME = "username";
	public static final String F_NICKNAME = "nickname";
	public static final String F_MEMO_NAME = "memoName";
	
	String username;
	String friend;
	String nickname;
	String group;
	String memoName;
	Date addDate;
	
	public Date getAddDate() {
		return addDate;
	}
	
	/**
	 * Builds a new ContentValues on each call from the current fields; null string fields are put
	 * as null values.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(F_USERNAME, username);
		cv.put(F_FRIEND, friend);
		cv.put(F_NICKNAME, nickname);
		cv.put(F_GROUP, group);
		cv.put(F_MEMO_NAME, memoName);
		// Stores the date as milliseconds since the epoch via getTime; a null addDate throws
		// NullPointerException here.
		cv.put(F_ADD_DATE, addDate.getTime());
		
		return cv;
	}
	public String getFriend() {
		return friend;
	}
	public String getGroup() {
		return group;
	}
	public String getMemoName() {
		return memoName;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUsername() {
		return username;
	}
	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}
	public void setFriend(String friend) {
		this.friend = friend;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setMemoName(String memoName) {
		this.memoName = memoName;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	
	
	

}
