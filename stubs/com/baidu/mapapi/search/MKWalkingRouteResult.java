// Stand-in for the Baidu search SDK's MKWalkingRouteResult: a walking route result (the app plans no routes).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
