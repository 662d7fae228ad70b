/*
 * Shared base for the app's screens: each lifecycle step forwards the activity to a helper, and on
 * resume any screen closes itself once App.appExiting is set, so the whole back stack can wind
 * down.
 */
package com.peldatro.ui;

import android.app.Activity;
import android.os.Bundle;

import com.peldatro.App;
import com.umeng.a.a;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a.c(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		a.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		a.b(this);
		if (App.appExiting) {
			finish();
		}
	}
}
