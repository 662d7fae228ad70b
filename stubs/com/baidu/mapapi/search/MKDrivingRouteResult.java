// Stand-in for the Baidu search SDK's MKDrivingRouteResult: a driving route result (the app plans no routes).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
