package com.peldatro.ui.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row view cache; lineId holds the id of the line currently bound to this row.
 */
public class UserLineListAdapter$ViewHolder {

	public LinearLayout passLayout;
	public int lineId;
	final UserLineListAdapter adapter;
	public TextView startKeyView;
	public TextView endKeyView;
	public TextView periodView;
	public TextView passKeyView;

	public UserLineListAdapter$ViewHolder(UserLineListAdapter userLineListAdapter) {
		this.adapter = userLineListAdapter;
		this.startKeyView = null;
		this.endKeyView = null;
		this.periodView = null;
		this.passKeyView = null;
	}
}
