package com.peldatro.ui.adapter;

import android.widget.Toast;

import com.peldatro.api.model.RequestResult;

/**
 * Shows the failure message. It is posted to the UI thread because the search runs on a worker
 * thread.
 */
class LineCarownerMyLineAdapter$2$1$1 implements java.lang.Runnable {

	@Override
	public void run() {
		Toast.makeText(owner.owner.adapter.context, result.getMsg(), Toast.LENGTH_SHORT).show();
	}

	private final RequestResult result;

	final LineCarownerMyLineAdapter$2$1 owner;

	LineCarownerMyLineAdapter$2$1$1(LineCarownerMyLineAdapter$2$1 owner, RequestResult result) {
		this.owner = owner;
		this.result = result;
	}
}
