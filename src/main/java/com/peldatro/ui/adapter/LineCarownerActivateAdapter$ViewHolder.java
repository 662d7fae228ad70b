package com.peldatro.ui.adapter;

import android.widget.Button;
import android.widget.TextView;

/**
 * Cached views of one line row; lineId is reset on each bind so it matches the row now shown.
 */
public class LineCarownerActivateAdapter$ViewHolder {

	public Button customersButton;
	public TextView lineNameView;
	public TextView routeView;
	public TextView dateView;
	public Button confirmButton;
	public Button mapButton;
	public int index;
	public int lineId;
	final LineCarownerActivateAdapter adapter;

	public LineCarownerActivateAdapter$ViewHolder(LineCarownerActivateAdapter adapter) {
		super();
		this.adapter = adapter;
		customersButton = null;
		lineNameView = null;
		routeView = null;
		dateView = null;
		confirmButton = null;
		mapButton = null;
		index = 0;
	}

}
