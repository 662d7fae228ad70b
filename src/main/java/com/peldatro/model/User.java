/*
 * Holds a user's account fields and stores them all as one JSON string under a fixed key through
 * PrefsWrapper. saveToPrefs writes toJson's output under that key, and fromPrefs reads it back
 * into a fresh User through fromJson, so any key missing from the stored JSON leaves that field at
 * its default. The city is nested as a separate JSON string made by UserLocation.toJson.
 */
package com.peldatro.model;

import android.content.Context;

import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import org.json.JSONObject;

public class User {
	public final static int ROLE_PASSENGER = 1;
	public final static int ROLE_CAROWER = 2;

	private String username = "";
	private String password = "";
	private String nickname = "";
	private String phone = "";
	private UserLocation city;
	/**
	 * -1 marks an unset role; getRole replaces it with ROLE_PASSENGER on first read.
	 */
	private int role = -1;

	public static User fromPrefs(Context context) {
		PrefsWrapper pf = new PrefsWrapper(context);
		User u = new User();
		String json = pf.getString("f5g5s3f", true);
		// The boolean result of fromJson is ignored, so absent, empty or unparsable stored data
		// still yields a User with default fields.
		u.fromJson(json);
		return u;
	}

	private String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("username", this.getUsername());
			jo.put("password", this.getPassword());
			jo.put("nickname", this.getNickname());
			jo.put("phone", this.getPhone());
			// Goes through getRole, so an unset role is saved as ROLE_PASSENGER, not -1.
			jo.put("role", this.getRole());
			if (this.getCity() != null) {
				// The city is stored as a JSON string value, not a nested object; fromJson reads
				// it back with getString and parses it a second time.
				jo.put("city", this.getCity().toJson());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo.toString();
	}

	public boolean fromJson(String json) {
		boolean success = false;
		if (json == null || json.length() == 0) {
			return success;
		}
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.has("username")) {
				this.setUsername(jo.getString("username"));
			}
			if (jo.has("password")) {
				this.setPassword(jo.getString("password"));
			}
			if (jo.has("nickname")) {
				this.setNickname(jo.getString("nickname"));
			}
			if (jo.has("phone")) {
				this.setPhone(jo.getString("phone"));
			}
			if (jo.has("role")) {
				this.setRole(jo.getInt("role"));
			}

			if (jo.has("city")) {
				city = new UserLocation();
				// A fresh UserLocation replaces any previous one, so only keys present in the
				// nested JSON are filled.
				city.fromJson(jo.getString("city"));
			}

			success = true;
		} catch (Exception e) {
		}
		// A parse failure returns false, but fields already set before the failing key keep their
		// new values.
		return success;
	}

	public UserLocation getCity() {
		// Lazily builds a default location from LocalPrefs.defaultProvinceCode; setCityCode also
		// looks up the matching bdCityCode, so the first call can touch the database.
		if (city == null) {
			city = new UserLocation();
			city.setCityCode(LocalPrefs.defaultProvinceCode);
		}
		return city;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public int getRole() {
		if (role == -1) {
			role = ROLE_PASSENGER;
		}
		return role;
	}

	public String getUsername() {
		return username;
	}

	public boolean saveToPrefs(Context context) {
		PrefsWrapper pf = new PrefsWrapper(context);
		// Writes under the same key that fromPrefs reads, replacing the previous copy.
		return pf.putString("f5g5s3f", toJson(), true);
	}

	public void setCity(UserLocation city) {
		this.city = city;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setUsername(String username) {
		// A null username is ignored and the old value kept; the other setters accept null.
		if (username != null)
			this.username = username;
	}

}
