package com.peldatro.ui.adapter;

import android.content.DialogInterface;

import com.peldatro.ui.widgets.OperateDialog;

import java.util.Map;

/**
 * Confirm button of the date-time dialog for a one-off line. The selected values are sent as
 * extras together with the new state.
 */
class LineCarownerMyLineAdapter$1$1 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		OperateDialog d = (OperateDialog)dialog;
		Map extras = d.getDateTimeValues();
		new LineCarownerMyLineAdapter$UpdateState(owner.adapter).execute(lineId, newState, position,extras);
		dialog.dismiss();
	}
	
	private final int lineId;
	private final int newState;
	private final int position;
	final LineCarownerMyLineAdapter$1 owner;

	LineCarownerMyLineAdapter$1$1(LineCarownerMyLineAdapter$1 owner, int lineId, int newState, int position) {
		this.owner = owner;
		this.lineId = lineId;
		this.newState = newState;
		this.position = position;
	}
}
