// Stand-in for the Baidu location SDK's BDLocation: a plain value describing one position fix.
package com.baidu.location;

public class BDLocation {
	String time;
	String addrStr;
	double latitude;
	double longitude;
	String poi;
	String street;
	String cityCode;
	String district;

	/** When the fix was taken, as "yyyy-MM-dd HH:mm:ss". */
	public String getTime() {
		return time;
	}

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
