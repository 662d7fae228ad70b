package com.peldatro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row view cache for the nearby user list, kept as the row's tag.
 */
class UserListAdapter$ViewHolder {

	final UserListAdapter adapter;
	public TextView nicknameView;
	public TextView signView;
	public TextView sexView;
	public ImageView headView;

	public UserListAdapter$ViewHolder(UserListAdapter userListAdapter) {
		this.adapter = userListAdapter;
		this.nicknameView = null;
		this.signView = null;
		this.sexView = null;
		this.headView = null;
	}
}
