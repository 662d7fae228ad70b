/*
 * Lists friends read from the local database and opens a user's profile, passing that friend's
 * username, when a row is tapped. The list loads when the view is built, and loads again on resume
 * only when the shared static contactsChanged flag is set.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldatro.R;
import com.peldatro.api.model.Contact;
import com.peldatro.ui.adapter.FriendContacterAdapter;
import com.peldatro.utils.DBAdapter;

import java.util.List;

/**
 * 好友列表：显示本地数据库中的好友，点击打开好友资料
 */
public class FriendContacterFragMent extends Fragment {

	/**
	 * 添加或删除好友后置为true，回到本页时重新加载并清除
	 */
	public static boolean contactsChanged = false;

	ListView contactList;
	/**
	 * The same list backs the adapter, so a clicked row's position indexes straight into it.
	 */
	List contacts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friend_contacter_activity, container,
				false);
		contactList = (ListView) v.findViewById(R.id.friend_contacter_listview);
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), UserInfoActivity.class);
				intent.putExtra("username", ((Contact) contacts.get(position)).getFriend());
				getActivity().startActivity(intent);
			}
		});
		loadContacts();
		return v;
	}

	final void loadContacts() {
		// The database is open only for the read and is closed before the adapter is built.
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		contacts = db.getAllContacts();
		db.close();
		contactList.setAdapter(new FriendContacterAdapter(getActivity(), contacts));
	}

	@Override
	public void onResume() {
		super.onResume();
		if (contactsChanged) {
			loadContacts();
			// The flag is cleared after the reload, so later resumes keep the list already loaded.
			contactsChanged = false;
		}
	}
}
