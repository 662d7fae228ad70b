/*
 * Lists nearby users as rows with nickname, sex label, signature and an avatar set through
 * UserInfo.setUserHead. The constructor swaps a null list for an empty one, so an adapter built
 * without data reports zero rows. Rows are recycled, and the holder kept as the view tag caches
 * the four child views.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.NearUser;
import com.peldatro.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private List users;
	private LayoutInflater inflater;
	private Context context;

	public UserListAdapter(Context context, List data) {
		this.users = data;
		this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		// Without this, getCount would throw NullPointerException when the adapter is built with
		// null.
		if (data == null) {
			this.users = new ArrayList();
		}
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.obd_user_list_item, null);
		}
		ViewHolder holder;

		holder = (ViewHolder) view.getTag();
		// The holder is null only for a newly inflated view; recycled rows keep the tag set below.
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.nicknameView = (TextView) view.findViewById(R.id.nickname);
			holder.headView = (ImageView) view.findViewById(R.id.head);
			holder.sexView = (TextView) view.findViewById(R.id.sex);
			holder.signView = (TextView) view.findViewById(R.id.sign);
			view.setTag(holder);
		}
		// Every element must be a NearUser or the cast throws ClassCastException.
		NearUser user = (NearUser) users.get(position);

		holder.nicknameView.setText(user.getNickname());
		// Sex 0 is labelled "女" (female); every other value, not just 1, is labelled "男" (male).
		holder.sexView.setText( user.getSex()==0 ? "女" : "男");
		holder.signView.setText(user.getSign());
		// The avatar is looked up by username, and the user's sex is passed along with it on every
		// bind, so a recycled row gets the image of its current user.
		UserInfo.setUserHead(user.getUsername(),
				holder.headView, user.getSex(), false);

		return view;
	}

	static class ViewHolder {

		final UserListAdapter adapter;
		public TextView nicknameView;
		public TextView signView;
		public TextView sexView;
		public ImageView headView;

		public ViewHolder(UserListAdapter userListAdapter) {
			this.adapter = userListAdapter;
			this.nicknameView = null;
			this.signView = null;
			this.sexView = null;
			this.headView = null;
		}
	}
}
