/*
 * Receives Baidu map search callbacks and acts only on the reverse-geocode result. That result
 * fills the public lineStop with an address and coordinates, then tells resultListener that the
 * lookup has ended. The caller must set lineStop, and optionally resultListener, before the search
 * result arrives; every other callback is left empty.
 */
package com.peldatro.ui;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.peldatro.api.model.LineStop;

public class LineStopMKSearch implements MKSearchListener {

	public LineStop lineStop;
	public OnResultListener resultListener;
	
	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		// Only a zero error code updates the stop. The listener is still called on failure, so the
		// receiver has to check the stop itself. Coordinates arrive in millionths of a degree; for
		// example, 39915000 / 1e6 gives 39.915.
		if (error == 0) {
			lineStop.setAddress(res.strAddr);
			lineStop.setBdLatitude(res.geoPt.getLatitudeE6() / 1e6);
			lineStop.setBdLongitude(res.geoPt.getLongitudeE6() / 1e6);
		}
		if (resultListener != null)
			resultListener.onResult();
	}
	
	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {
	}
	
	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
	}
	
	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {
	}
	
	@Override
	public void onGetPoiResult(MKPoiResult res, int type, int error) {
	}
	
	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}
	
	@Override
	public void onGetSuggestionResult(MKSuggestionResult res, int error) {
	}
	
	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
	}
	
	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
	}

	interface OnResultListener {
		public void onResult();
	}

}
