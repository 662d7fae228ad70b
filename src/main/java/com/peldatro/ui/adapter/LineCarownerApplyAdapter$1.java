package com.peldatro.ui.adapter;

import android.view.View;

/**
 * Accept click: sends status 8 for the captured order right away, with no confirmation.
 */
class LineCarownerApplyAdapter$1 implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		new LineCarownerApplyAdapter$UpdateState(adapter).execute(new Integer[] { orderId, 8 });
	}
	
	private final int orderId;
	final LineCarownerApplyAdapter adapter;

	LineCarownerApplyAdapter$1(LineCarownerApplyAdapter adapter, int orderId) {
		this.adapter = adapter;
		this.orderId = orderId;
	}
}
