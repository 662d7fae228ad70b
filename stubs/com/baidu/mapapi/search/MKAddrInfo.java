// Stand-in for the Baidu search SDK's MKAddrInfo: the answer to a reverse geocode.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKAddrInfo {
	/** The kind of answer; 1 for a reverse geocode, which carries poiList. */
	public int type;
	public String strAddr;
	public GeoPoint geoPt;
	public List<MKPoiInfo> poiList;
}
