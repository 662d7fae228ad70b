package com.peldatro.ui;

import android.view.View;

	class LineCarownerMyLineFragMent$1 implements View.OnClickListener {
	final LineCarownerMyLineFragMent fragment;
	
	LineCarownerMyLineFragMent$1(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	/**
	 * Manual refresh. It reruns the same load that onResume uses.
	 */
	@Override
	public void onClick(View v) {
			fragment.loadCarList();
	}
	
}
