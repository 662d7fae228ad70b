/*
 * Rejects one specific brand and device pair and compares against an SDK level that is read once
 * and cached.
 */
package com.peldatro.utils;

import android.os.Build;

public class Compatibility {
	
	private static int sdkVersion = 0;
	
	public static boolean isSupportedDevice() {
		
		if (Build.BRAND.equalsIgnoreCase("archos") && Build.DEVICE.equalsIgnoreCase("g7a")) {
			return false;
		} else {
			return true;
		}
	}
	
	public static boolean isSdkAtLeast(int sdkVersion) {
		return getSdkVersion() >= sdkVersion;
	}
	
	private static int getSdkVersion() {
		
		if (sdkVersion > 0) {
			return sdkVersion;
		}
		
		if (Build.VERSION.SDK.equalsIgnoreCase("3")) {
			sdkVersion = 3;
		} else {
			try {
				// Reads SDK_INT by reflection; if that fails, sdkVersion stays 0 and is read again
				// on the next call.
				sdkVersion = (Integer)Build.VERSION.class.getDeclaredField("SDK_INT").get(null);
			} catch (Exception e) {
				
			}
		}
		
		return sdkVersion;
	}

}
