package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Cancel button of the close prompt; the line keeps its state.
 */
class LineCarownerMyLineAdapter$1$4 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
	
	final LineCarownerMyLineAdapter$1 owner;

	LineCarownerMyLineAdapter$1$4(LineCarownerMyLineAdapter$1 owner) {
		this.owner = owner;
	}
}
