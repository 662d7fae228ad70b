// Stand-in for the Baidu map SDK's MapPoi: a place marked on the base map (this map marks none).
package com.baidu.mapapi.map;

public class MapPoi {
}
