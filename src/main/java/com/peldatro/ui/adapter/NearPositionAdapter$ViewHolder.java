package com.peldatro.ui.adapter;

import android.widget.TextView;

/**
 * Row view cache, stored on its row with setTag.
 */
class NearPositionAdapter$ViewHolder {

	final NearPositionAdapter adapter;
	public TextView nameView;

	public TextView addressView;

	public NearPositionAdapter$ViewHolder(NearPositionAdapter nearPositionAdapter) {
		super();
		adapter = nearPositionAdapter;
		nameView =  null;
		addressView = null;
	}
}
