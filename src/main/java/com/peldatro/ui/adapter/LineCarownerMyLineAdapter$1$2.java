package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Cancel button of the date-time dialog; no state change is sent.
 */
class LineCarownerMyLineAdapter$1$2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
	final LineCarownerMyLineAdapter$1 owner;

	LineCarownerMyLineAdapter$1$2(LineCarownerMyLineAdapter$1 owner) {
		this.owner = owner;
	}
}
