/*
 * Holds one autocomplete result with city id, district and name as plain strings.
 */
package com.peldatro.model;

public class AutoCompeliteSearchData {
	private String cityId;
	private String district;
	private String name;

	public String getCityId() {
		return cityId;
	}


	public String getDistrict() {
		return district;
	}

	public String getName() {
		return name;
	}


	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Returns only the name, so anything that renders this object through toString shows the name
	 * alone, and null when it is unset.
	 */
	@Override
	public String toString() {
		return name;
	}
}
