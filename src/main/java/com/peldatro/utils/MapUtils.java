/*
 * Helps with map addresses and distances. One regex both strips a leading province and city from
 * an address and captures the city name. ServerDB turns a city name or a Baidu city code into a
 * local city id. getDrivingDistance applies the haversine formula to two E6 coordinates.
 */
package com.peldatro.utils;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapUtils {

	private static final double EARTH_RADIUS = 6378137;// 米

	/**
	 * 地址开头的省、市部分，如 "广东省广州市"、"北京市"
	 */
	private static final Pattern REGION_PREFIX = Pattern
			.compile("^(?:中国)?(?:[^省市区县]{2,7}省|[^省市区县]{2,9}自治区)?(?:([^省市区县]{2,8})市)?");

	/**
	 * 去掉地址开头的省、市，便于显示
	 */
	public static String stripRegionPrefix(String address) {
		if (address == null) {
			return null;
		}
		Matcher m = REGION_PREFIX.matcher(address);
		// 只有省市时保留原文
		if (m.lookingAt() && m.end() < address.length()) {
			return address.substring(m.end());
		}
		return address;
	}

	public static String getCityCodeByBdCode(String bdCityId) {
		// Each call builds a ServerDB, which reads the whole raw table in open(), and closes it
		// afterwards.
		ServerDB db = new ServerDB(App.getContext());
		db.open();
		String cityCode = db.getCityIdByBdCode(bdCityId);
		db.close();
		return cityCode;
	}

	/**
	 * 由反查地址中的城市名得到本地城市 id，找不到时为 null
	 */
	public static String getCityCodeFromAddr(MKAddrInfo addr) {
		if (addr == null || addr.strAddr == null) {
			return null;
		}
		Matcher m = REGION_PREFIX.matcher(addr.strAddr);
		// Group 1 is the city name without its trailing 市. An address that only names a province,
		// or has no city part, gives null.
		if (!m.lookingAt() || m.group(1) == null) {
			return null;
		}
		ServerDB db = new ServerDB(App.getContext());
		db.open();
		String cityCode = db.getCityIdByName(m.group(1));
		db.close();
		return cityCode;
	}

	/**
	 * 两点间的距离（米），按地球表面的直线距离计算
	 */
	public static double getDrivingDistance(GeoPoint start, GeoPoint end) {
		// E6 values are degrees times one million, so dividing by 1E6 gives degrees before the
		// conversion to radians.
		double lat1 = Math.toRadians(start.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(end.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians((end.getLongitudeE6() - start.getLongitudeE6()) / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2)
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// a is the haversine of the central angle, and 2R·asin(√a) turns it into arc length in
		// metres on a sphere of radius EARTH_RADIUS.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
