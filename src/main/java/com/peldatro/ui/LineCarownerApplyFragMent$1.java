package com.peldatro.ui;

import android.view.View;

	class LineCarownerApplyFragMent$1 implements View.OnClickListener {
	final LineCarownerApplyFragMent fragment;
	
	LineCarownerApplyFragMent$1(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	/**
	 * Manual refresh. It rereads the intent extras and reloads the applications.
	 */
	@Override
	public void onClick(View v) {
			fragment.loadApplyList();
	}
	
}
