/*
 * Holds one SMS invitation record: its id, type, state, line id, inviter username, invite date and
 * invited phone. The fields are package-private, so code in the same package can read and write
 * them without the accessors.
 */
package com.peldatro.api.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 短信邀请记录表，类型[0:通讯录；1：拼车线路] 
 *
 */
public class SMSInvite implements Serializable{
	
	/**
	 * 通讯录
	 */
	public static final int TYPE_CONTACT=0;
	
	/**
	 * 拼车线路
	 */
	public static final int TYPE_LINE=1;
	
	/**
	 * Equals the default value of the int state field, so a new object is already in this state.
	 */
	public static final int STATE_INIT=0;
	
	private static final long serialVersionUID = 1L;
	int id;
	int type;


	int state;
	
	int lineId;
	
	String username;

	/**
	 * The setter stores the Date reference it is given and the getter returns that same reference,
	 * so changing the object outside this class also changes the stored date.
	 */
	Date inviteDate;
	String invitePhone;

	public int getId() {
		return id;
	}

	public Date getInviteDate() {
		return inviteDate;
	}
	
	/**
	 * 获取被邀请人手机
	 */
	public String getInvitePhone() {
		return invitePhone;
	}

	public int getLineId() {
		return lineId;
	}

	public int getState() {
		return state;
	}


	public int getType() {
		return type;
	}
	/**
	 * 返回邀请人账号
	 */
	public String getUsername() {
		return username;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInviteDate(Date inviteDate) {
		this.inviteDate = inviteDate;
	}

	public void setInvitePhone(String invitePhone) {
		this.invitePhone = invitePhone;
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsername(String username) {
		this.username = username;
	}


}
