/*
 * Serializable value object holding a user's detailed profile: real name, identity number,
 * profession, phone, a secrecy flag and sex. It has only paired getters and setters over private
 * fields, with no validation.
 */
package com.peldatro.api.model;

import java.io.Serializable;

/**
 * 用户详细资料
 */
public class UserInfoDetail implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String realName;
	private String identityNumber;
	private String profession;
	private String phone;
	/**
	 * Both int flags keep whatever number they are given; only the value 1 is documented for each.
	 */
	private int secrecy;// 1 公开
	private int sex;// 1 男

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIdentityNumber() {
		return identityNumber;
	}

	public void setIdentityNumber(String identityNumber) {
		this.identityNumber = identityNumber;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getSecrecy() {
		return secrecy;
	}

	public void setSecrecy(int secrecy) {
		this.secrecy = secrecy;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
