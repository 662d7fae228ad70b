package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Cancel button of the reject dialog: closes it without sending any request.
 */
class LineCarownerApplyAdapter$2$2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final LineCarownerApplyAdapter$2 owner;

	LineCarownerApplyAdapter$2$2(LineCarownerApplyAdapter$2 owner) {
		this.owner = owner;
	}
}
