// Stand-in for the Baidu search SDK's MKPoiResult: a POI search result (the app runs no POI search).
package com.baidu.mapapi.search;

public class MKPoiResult {
}
