package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Cancel action: only dismisses the dialog; no update is sent.
 */
class LineCarownerActivateAdapter$3$2 implements android.content.DialogInterface.OnClickListener {
	final LineCarownerActivateAdapter$3 owner;

	LineCarownerActivateAdapter$3$2(LineCarownerActivateAdapter$3 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
