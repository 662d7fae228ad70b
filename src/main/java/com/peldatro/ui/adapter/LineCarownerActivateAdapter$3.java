package com.peldatro.ui.adapter;

import android.view.View;

import com.peldatro.ui.widgets.MsgDialog;

class LineCarownerActivateAdapter$3 implements android.view.View.OnClickListener {
	final LineCarownerActivateAdapter adapter;
	private final int confirmCount;
	private final int lineId;

	LineCarownerActivateAdapter$3(LineCarownerActivateAdapter adapter, int confirmCount, int lineId) {
		super();
		this.adapter = adapter;
		this.confirmCount = confirmCount;
		this.lineId = lineId;
	}

	@Override
	public void onClick(View v) {
		// confirmCount above 0 sends state 100 at once; otherwise closing with state 1 waits for
		// confirmation in a dialog.
		int temp = 0;
		if (confirmCount > 0) {
			temp = 100;
		} else {
			temp = 1;
		}

		if (temp == 1) {
			MsgDialog.showMessageWithActions(adapter.context, "\u64CD\u4F5C\u786E\u8BA4", "\u60A8\u7684\u64CD\u4F5C\u5C06\u5173\u95ED\u6B64\u7EBF\u8DEF",
					new LineCarownerActivateAdapter$3$1(this, lineId), new LineCarownerActivateAdapter$3$2(this));
		} else {
			(new LineCarownerActivateAdapter$UpdateState(adapter)).execute(new Integer[] {
					Integer.valueOf(lineId), Integer.valueOf(100)
			});
		}
	}
}
