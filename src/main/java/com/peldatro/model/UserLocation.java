/*
 * Describes a place with a city given in two code schemes, a local cityCode and bdCityCode, plus a
 * name, district, address and coordinates. When one code is missing, the getters look it up from
 * the other through ServerDB and remember the result. setCityCode and setBdCityCode clear the
 * other code and resolve it at once. toJson writes through the getters, so missing codes and the
 * name are looked up before writing, and fromJson reads the same keys back.
 */
package com.peldatro.model;

import com.peldatro.App;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.ServerDB;

import org.json.JSONObject;

public class UserLocation {
	public String cityCode;// 本地数据
	public String address;
	public String cityName;
	public String bdCityCode;
	private String district;
	// 经纬度
	public double latitude;
	public double longitude;

	public boolean fromJson(String json) {
		boolean success = false;
		if (json == null || json.length() == 0) {
			return success;
		}
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.has("cityCode")) {
				cityCode = jo.getString("cityCode");
			}
			if (jo.has("bdCityCode")) {
				bdCityCode = jo.getString("bdCityCode");
			}
			if (jo.has("cityName")) {
				cityName = jo.getString("cityName");
			}
			if (jo.has("district")) {
				district = jo.getString("district");
			}
			if (jo.has("address")) {
				address = jo.getString("address");
			}

			if (jo.has("latitude")) {
				latitude = jo.getDouble("latitude");
			}
			if (jo.has("longitude")) {
				longitude = jo.getDouble("longitude");
			}

			success = true;
		} catch (Exception e) {
		}
		return success;
	}

	public String getAddress() {
		return address;
	}

	public String getBdCityCode() {
		// Looks up only when the bd code is missing and a local code is known; a failed lookup is
		// reported through MyLog and leaves the value null.
		if (bdCityCode == null && cityCode != null) {
			try {
				ServerDB db = new ServerDB(App.getContext());
				db.open();
				bdCityCode = db.getBdCodeById(cityCode);
				db.close();
			} catch (Exception e) {
				MyLog.reportException("getBdCityCode", e);
			}

		}
		return bdCityCode;
	}

	public String getCityCode() {
		// An unknown bd code falls back to LocalPrefs.defaultProvinceCode, so after a lookup the
		// local code is not null.
		if (cityCode == null && bdCityCode != null) {
			ServerDB db = new ServerDB(App.getContext());
			db.open();
			cityCode = db.getCityIdByBdCode(bdCityCode);
			db.close();
			if (cityCode == null) {
				cityCode = LocalPrefs.defaultProvinceCode;
			}
		}
		return cityCode;
	}

	public String getCityName() {
		if (cityName == null) {
			ServerDB db = new ServerDB(App.getContext());
			db.open();
			// Goes through getCityCode, so a name lookup can first trigger a code lookup.
			cityName = db.getCityNameById(getCityCode());
			db.close();
		}
		return cityName;
	}

	public String getDistrict() {
		return district;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBdCityCode(String bdCityCode) {
		this.bdCityCode = bdCityCode;
		// Clearing first makes getCityCode recompute; otherwise the old local code would remain
		// paired with the new bd code.
		this.cityCode = null;

		getCityCode();
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
		this.bdCityCode = null;
		getBdCityCode();
	}

	public void setCityName(String cityName) {
		// A trailing "市" is dropped, so "上海市" is kept as "上海".
		if (cityName != null && cityName.endsWith("市")) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
		this.cityName = cityName;

	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			// Getters are used so both codes and the name are resolved before serializing; the
			// result reads back with fromJson.
			jo.put("cityCode", this.getCityCode());
			jo.put("bdCityCode", this.getBdCityCode());
			jo.put("cityName", this.getCityName());
			jo.put("district", this.district);
			jo.put("address", this.address);
			jo.put("latitude", this.latitude);
			jo.put("longitude", this.longitude);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

}
