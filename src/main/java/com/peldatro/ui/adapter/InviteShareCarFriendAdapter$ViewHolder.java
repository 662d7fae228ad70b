package com.peldatro.ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches one friend row's child views so findViewById runs only when the row is first inflated.
 */
class InviteShareCarFriendAdapter$ViewHolder {

	public TextView nameView = null;
	public ImageView avatarView = null;
	public TextView signView = null;
	public CheckBox checkBox = null;
	final InviteShareCarFriendAdapter adapter;

	public InviteShareCarFriendAdapter$ViewHolder(InviteShareCarFriendAdapter adapter) {
		super();
		this.adapter = adapter;
		nameView = null;
		avatarView = null;
		signView = null;
		checkBox = null;
	}

}
