/*
 * A serializable holder for an app version's name, numeric code, description text and
 * compatibility marker, with plain getters and setters and no logic of its own.
 */
package com.peldatro.api.model;

import java.io.Serializable;

public class Version implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	String name;//版本名称
	Integer code;//版本编号
	String info;//版本简介
	Integer compatibility;//版本兼容标识
	
	/**
	 * Static accessor that only exposes the serialization id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Integer getCode() {
		return code;
	}
	public Integer getCompatibility() {
		return compatibility;
	}
	public String getInfo() {
		return info;
	}
	public String getName() {
		return name;
	}

	public void setCode(Integer code) {
		this.code = code;
	}
	public void setCompatibility(Integer compatibility) {
		this.compatibility = compatibility;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
