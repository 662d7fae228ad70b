// Stand-in for the Baidu search SDK's MKShareUrlResult: a share-URL result (the app asks for none).
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
