// Stand-in for the Baidu location SDK's BDLocation: a plain value describing one position fix.
package com.baidu.location;

public class BDLocation {
	private String addrStr;
	private double latitude;
	private double longitude;
	private String poi;
	private String street;
	private String cityCode;
	private String district;

	public String getAddrStr() {
		return addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean hasPoi() {
		return poi != null;
	}

	public String getPoi() {
		return poi;
	}

	public String getStreet() {
		return street;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}
}
