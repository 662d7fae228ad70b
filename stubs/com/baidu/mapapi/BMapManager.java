// Stand-in for the Baidu map SDK's engine manager: a lifecycle holder with no engine to run.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The key is not checked; the listener may be null. */
	public void init(String key, Object listener) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
