package com.peldatro.ui.adapter;

import android.content.DialogInterface;

/**
 * Positive action of the close dialog: sends state 1 for the line, then dismisses.
 */
class LineCarownerActivateAdapter$3$1 implements android.content.DialogInterface.OnClickListener {
	final LineCarownerActivateAdapter$3 owner;
	private final int lineId;
	private final int state;

	LineCarownerActivateAdapter$3$1(LineCarownerActivateAdapter$3 owner, int lineId) {
		super();
		this.owner = owner;
		this.lineId = lineId;
		state = 1;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		(new LineCarownerActivateAdapter$UpdateState(owner.adapter)).execute(new Integer[] {
				Integer.valueOf(lineId), Integer.valueOf(state)
		});
		dialog.dismiss();
	}
}
