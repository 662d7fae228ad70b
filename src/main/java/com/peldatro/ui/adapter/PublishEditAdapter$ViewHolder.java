package com.peldatro.ui.adapter;

import android.widget.TextView;

/**
 * Row view cache holding the name and district views.
 */
public class PublishEditAdapter$ViewHolder {

	final PublishEditAdapter adapter;
	public TextView nameView;
	public TextView districtView;

	public PublishEditAdapter$ViewHolder(PublishEditAdapter publishEditAdapter) {
		this.adapter = publishEditAdapter;
		this.nameView = null;
		this.districtView = null;
	}
}
