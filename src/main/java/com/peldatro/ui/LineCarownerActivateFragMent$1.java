package com.peldatro.ui;

import android.view.View;

	class LineCarownerActivateFragMent$1 implements View.OnClickListener {
	final LineCarownerActivateFragMent fragment;
	
	LineCarownerActivateFragMent$1(LineCarownerActivateFragMent fragment) {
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
