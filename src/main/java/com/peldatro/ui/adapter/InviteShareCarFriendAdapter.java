/*
 * Backs a check-box list of contacts for inviting friends to share a ride, keeping the chosen
 * friends' identifiers in a list supplied by the caller and changed in place. getView fills each
 * row from the contact and, when found, the stored user info, then sets the box from that list.
 * toggleSelection also updates the visible row's box directly, while selectAll and clearSelection
 * change only the list, so rows show their effect once they are bound again.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.Contact;
import com.peldatro.model.UserInfo;

import java.util.List;

/**
 * 邀请乘车的好友
 * 
 */
public class InviteShareCarFriendAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List contacts;
	/**
	 * Identifiers of chosen friends; the caller's list itself is stored, so every change made here
	 * is seen by the caller too.
	 */
	private List selectedFriends;
	/**
	 * Used only to map an adapter position to a visible child row in toggleSelection.
	 */
	private ListView listView;
	private Context context;
	
	public InviteShareCarFriendAdapter(Context context, List contacts, List selectedFriends, ListView listView) {
		this.contacts = contacts;
		this.selectedFriends = selectedFriends;
		this.listView = listView;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	/**
	 * 选中所有好友
	 */
	public final void selectAll() {
		for (int i = 0; i < contacts.size(); i++) {
			String friend = ((Contact) contacts.get(i)).getFriend();
			// Skipping ids already present keeps the list free of duplicates, even when selectAll
			// runs more than once.
			if (selectedFriends.contains(friend)) {
				continue;
			}
			selectedFriends.add(friend);
		}
	}

	/**
	 * 选中或者取消选中好友
	 * @param position 好友在联系人列表里面的位置
	 */
	public final void toggleSelection(int position) {
		String friend = ((Contact) contacts.get(position)).getFriend();
		Boolean isSelected = false;
		if (selectedFriends.contains(friend)) {
			selectedFriends.remove(friend);
		} else {
			selectedFriends.add(friend);
			isSelected = true;
		}

		// Converts the adapter position to a child index among the visible rows: with 1 header,
		// first visible position 5 and position 7, 7 - (5 - 1) gives 3. Rows scrolled off screen
		// fall outside the range and are skipped; getView sets their box when they are bound.
		position = position - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount());
		if (position >= 0 && position < listView.getChildCount()) {
			ViewHolder holder = (ViewHolder) listView.getChildAt(position).getTag();
			holder.checkBox.setChecked(isSelected.booleanValue());
		}
	}
	
	/**
	 * 清空所有已选择的好友
	 */
	public final void clearSelection() {
		// No views are refreshed here; the boxes clear when rows are next bound.
		selectedFriends.clear();
	}

	public int getCount() {
		return contacts.size();
	}

	public Object getItem(int pos) {
		return contacts.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_three_of_invite_share_car_friend, null);
		}
		// A recycled row keeps its holder in the tag, so the findViewById lookups run only once
		// per inflated row.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.signView = (TextView) convertView.findViewById(R.id.sign);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		}

		Contact contact = (Contact) contacts.get(position);
		holder.nameView.setText(contact.getNickname());

		// 设置用户名称、签名和头像
		int sex = 0;
		// The contact's nickname stays unless user info is found; without it the signature is blank
		// and sex stays 0 for the avatar.
		UserInfo userInfo = UserInfo.getInfoFromDBorServer(contact.getFriend(), false, null);
		if (userInfo != null) {
			holder.nameView.setText(userInfo.getNickname());
			holder.signView.setText(userInfo.getSign());
			sex = userInfo.getSex();
		} else {
			holder.signView.setText("");
		}
		UserInfo.setUserHead(contact.getFriend(), holder.avatarView, sex, true);
		
		// 设置checkbox
		holder.checkBox.setChecked(selectedFriends.contains(contact.getFriend()));

		return convertView;
	}

	static class ViewHolder {

		public TextView nameView = null;
		public ImageView avatarView = null;
		public TextView signView = null;
		public CheckBox checkBox = null;
		final InviteShareCarFriendAdapter adapter;

		public ViewHolder(InviteShareCarFriendAdapter adapter) {
			super();
			this.adapter = adapter;
			nameView = null;
			avatarView = null;
			signView = null;
			checkBox = null;
		}

	}
}
