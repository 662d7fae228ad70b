// Stand-in for the Baidu search SDK's MKBusLineResult: a bus line result (the app asks for none).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
