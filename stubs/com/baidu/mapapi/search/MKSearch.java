// Stand-in for the Baidu search SDK's MKSearch: reverse geocodes from the point alone (no address or POI database).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

public class MKSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Answers later on the main thread, to the listener registered by then. The address names the
	 * point's latitude and longitude; there are no known places near it.
	 */
	public void reverseGeocode(final GeoPoint point) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (point == null) {
					listener.onGetAddrResult(null, 1);
					return;
				}
				double lat = point.getLatitudeE6() / 1e6;
				double lng = point.getLongitudeE6() / 1e6;
				MKAddrInfo info = new MKAddrInfo();
				info.type = 1;
				info.geoPt = point;
				info.strAddr = pointAddress(lat, lng);
				info.poiList = new ArrayList<MKPoiInfo>();
				listener.onGetAddrResult(info, 0);
			}
		});
	}

	/** The address of a point with no address database: its latitude and longitude (also the location client stand-in's). */
	public static String pointAddress(double lat, double lng) {
		return String.format(Locale.US, "%s%.6f° %s%.6f°",
				lat < 0 ? "南纬" : "北纬", Math.abs(lat),
				lng < 0 ? "西经" : "东经", Math.abs(lng));
	}

	/** Drops answers not yet given. */
	public void destory() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
