package com.peldatro.ui.adapter;

import android.content.DialogInterface;

import com.peldatro.ui.widgets.OrderUpdateDialog;

/**
 * Confirm button of the reject dialog; sends status 104 for the captured order.
 */
class LineCarownerApplyAdapter$2$1 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OrderUpdateDialog dlg = (OrderUpdateDialog)dialog;
		// The reason is stored on the adapter before the task starts, because UpdateState reads
		// adapter.reason in the background.
		owner.adapter.reason = dlg.getReason();

		new LineCarownerApplyAdapter$UpdateState(owner.adapter).execute(new Integer[] { orderId, 104 });
		dialog.dismiss();
	}
	
	private final int orderId;
	final LineCarownerApplyAdapter$2 owner;

	LineCarownerApplyAdapter$2$1(LineCarownerApplyAdapter$2 owner, int orderId) {
		this.owner = owner;
		this.orderId = orderId;
	}
}
