// Stand-in for the Baidu location SDK's LocationClient. Positioning is a device: it takes the
// device's newest fix from Android's location service. The address and street name the point, as
// the MKSearch stand-in does, and the city code is the Baidu code of the nearest city centre in a
// small table of the cities in res/raw/serverdb (Baidu's service would send it with the fix; there
// is no address database here).
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.search.MKSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	/** Baidu code, latitude and longitude of each city centre. */
	private static final Object[][] CITIES = {
			{ "131", 39.9042, 116.4074 }, // 北京
			{ "289", 31.2304, 121.4737 }, // 上海
			{ "332", 39.0842, 117.2010 }, // 天津
			{ "132", 29.5630, 106.5516 }, // 重庆
			{ "257", 23.1291, 113.2644 }, // 广州
			{ "340", 22.5431, 114.0579 }, // 深圳
			{ "179", 30.2741, 120.1551 }, // 杭州
			{ "315", 32.0603, 118.7969 }, // 南京
			{ "224", 31.2990, 120.5853 }, // 苏州
			{ "75", 30.5728, 104.0668 }, // 成都
			{ "218", 30.5928, 114.3055 }, // 武汉
			{ "233", 34.3416, 108.9398 }, // 西安
	};

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Hands the newest fix to the listeners, on the calling thread. Returns 0 when it did, 1 when
	 * the client is not started and 2 when the device has no fix.
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (best == null || l.getTime() > best.getTime())) {
				best = l;
			}
		}
		if (best == null) {
			return 2;
		}
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(best.getTime()));
		location.latitude = best.getLatitude();
		location.longitude = best.getLongitude();
		location.street = MKSearch.pointAddress(location.latitude, location.longitude);
		location.addrStr = location.street;
		double nearest = Double.MAX_VALUE;
		for (Object[] city : CITIES) {
			double dLat = (Double) city[1] - location.latitude;
			double dLng = (Double) city[2] - location.longitude;
			if (dLat * dLat + dLng * dLng < nearest) {
				nearest = dLat * dLat + dLng * dLng;
				location.cityCode = (String) city[0];
			}
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
		return 0;
	}
}
