package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Confirm button of the close prompt: sends the new state with null extras.
 */
class LineCarownerMyLineAdapter$1$3 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		new LineCarownerMyLineAdapter$UpdateState(owner.adapter).execute(lineId, newState,position,null);
		arg0.dismiss();
	}
	
	private final int lineId;
	private final int newState;
	private final int position;

	final LineCarownerMyLineAdapter$1 owner;

	LineCarownerMyLineAdapter$1$3(LineCarownerMyLineAdapter$1 owner, int lineId, int newState, int position) {
		this.owner = owner;
		this.lineId = lineId;
		this.newState = newState;
		this.position = position;
	}
}
