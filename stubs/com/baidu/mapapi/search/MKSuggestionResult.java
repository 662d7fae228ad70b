// Stand-in for the Baidu search SDK's MKSuggestionResult: a suggestion search result (the app asks for none).
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
