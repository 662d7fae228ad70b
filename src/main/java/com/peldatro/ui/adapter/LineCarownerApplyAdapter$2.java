package com.peldatro.ui.adapter;

import android.view.View;

import com.peldatro.ui.widgets.OrderUpdateDialog;

/**
 * Reject click: opens a dialog for input. The status 104 request is sent only from its positive
 * button, never from the cancel button.
 */
class LineCarownerApplyAdapter$2 implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		OrderUpdateDialog.Builder builder = new OrderUpdateDialog.Builder(adapter.context, OrderUpdateDialog.DEFAULT_STYLE);
		builder.setTitle("\u62d2\u7edd\u4e58\u5ba2\u7533\u8bf7")
		.setPositiveButton("\u786e\u8ba4", new LineCarownerApplyAdapter$2$1(this, orderId))
		.setNegativeButton("\u53d6\u6d88", new LineCarownerApplyAdapter$2$2(this))
		.create().show();
	}
	
	private final int orderId;

	final LineCarownerApplyAdapter adapter;

	LineCarownerApplyAdapter$2(LineCarownerApplyAdapter adapter, int orderId) {
		this.adapter = adapter;
		this.orderId = orderId;
	}
}
