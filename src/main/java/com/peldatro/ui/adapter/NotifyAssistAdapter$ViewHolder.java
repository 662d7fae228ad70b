package com.peldatro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache, stored as the row's tag when the row is first inflated.
 */
class NotifyAssistAdapter$ViewHolder {

	public TextView contentView;
	public TextView titleView;
	public TextView dateView;
	public ImageView iconView;
	public boolean enabled;

	NotifyAssistAdapter$ViewHolder() {
		contentView = null;
		titleView = null;
		dateView = null;
		iconView = null;
		enabled = true;
	}
}
