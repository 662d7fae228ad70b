/*
 * Serializable value object for one user found nearby or by search: name, nickname, sign, role,
 * sex and a position. It carries no logic of its own, only paired getters and setters over private
 * fields.
 */
package com.peldatro.api.model;

import java.io.Serializable;

/**
 * 附近的人、搜索到的用户
 */
public class NearUser implements Serializable {

	/**
	 * Fixed at 1 so that serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String nickname;
	private String sign;
	private int role;
	private int sex;
	/**
	 * Latitude and longitude are plain doubles with no range check, so any value set is stored as
	 * given.
	 */
	private double latitude;
	private double longitude;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
