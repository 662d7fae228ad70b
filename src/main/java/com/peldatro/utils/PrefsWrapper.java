/*
 * Reads and writes one private SharedPreferences file. Every write is committed synchronously and
 * returns whether it succeeded. Strings can be stored as DES ciphertext, and doubles are stored as
 * their long bit patterns.
 */
package com.peldatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装：每次写入立即保存，encrypted 的值以 DES 密文保存
 */
public class PrefsWrapper {

	private static final String PREFS_NAME = "peldatro_prefs";

	private SharedPreferences prefs;

	public PrefsWrapper(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有该项时返回 null
	 */
	public String getString(String key, boolean encrypted) {
		String value = prefs.getString(key, null);
		// A missing key gives null, which DES.decrypt passes through. A stored value that does not
		// decrypt comes back as stored.
		return encrypted ? DES.decrypt(value) : value;
	}

	public boolean putString(String key, String value, boolean encrypted) {
		// commit writes on the calling thread and returns false when the write fails.
		return prefs.edit().putString(key, encrypted ? DES.encrypt(value) : value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean putBoolean(String key, boolean value) {
		return prefs.edit().putBoolean(key, value).commit();
	}

	public double getDouble(String key) {
		// The bit pattern round-trips exactly, NaN included. A missing key gives 0.0.
		return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(0)));
	}

	public boolean putDouble(String key, double value) {
		return putLong(key, Double.doubleToLongBits(value));
	}

	public boolean putLong(String key, long value) {
		return prefs.edit().putLong(key, value).commit();
	}

	public boolean removePreference(String key) {
		return prefs.edit().remove(key).commit();
	}

	/**
	 * 写入已即时保存，这里只释放引用
	 */
	public void close() {
		// After close, any further call on this wrapper throws NullPointerException.
		prefs = null;
	}
}
