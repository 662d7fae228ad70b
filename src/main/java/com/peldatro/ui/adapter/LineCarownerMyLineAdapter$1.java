package com.peldatro.ui.adapter;

import android.view.View;

import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.OperateDialog;

/**
 * Toggle click for a line. State 0 asks for confirmation before closing. Any other state
 * activates: one-off lines first need a date and time, and repeating lines are updated at once.
 */
class LineCarownerMyLineAdapter$1  implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if(lineState != 0) {
			if(weekPeriod.equals("0")){
				// one-off line: ask for a new date and time before activating
				OperateDialog.showWithActions(adapter.context, "\u9009\u62e9\u65e5\u671f\u65f6\u95f4", "",
						new LineCarownerMyLineAdapter$1$1(this, lineId, newState, position),
						new LineCarownerMyLineAdapter$1$2(this));
				
			}else{
				new LineCarownerMyLineAdapter$UpdateState(adapter).execute(lineId, newState, position,null);
			}
			
			
		} else {
			
			MsgDialog.showMessageWithActions(adapter.context, "\u64cd\u4f5c\u786e\u8ba4", "\u60a8\u7684\u64cd\u4f5c\u5c06\u5173\u95ed\u6b64\u7ebf\u8def",
					new LineCarownerMyLineAdapter$1$3(this, lineId, newState, position),
					new LineCarownerMyLineAdapter$1$4(this));
		}

	
	}
	
	
	private final int lineState;
	private final String weekPeriod;
	private final int lineId;
	private final int newState;
	private final int position;
	final LineCarownerMyLineAdapter adapter;

	
	LineCarownerMyLineAdapter$1(LineCarownerMyLineAdapter adapter, int lineState, String weekPeriod, int lineId, int newState, int position) {
		this.adapter = adapter;
		this.lineState = lineState;
		this.weekPeriod = weekPeriod;
		this.lineId = lineId;
		this.newState = newState;
		this.position = position;
	}
}
