// Stand-in for the Baidu search SDK's MKTransitRouteResult: a transit route result (the app plans no routes).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
