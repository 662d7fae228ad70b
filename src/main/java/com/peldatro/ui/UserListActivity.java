/*
 * Shows cached user search results and opens a user's info screen with that user's username and
 * nickname when a row is tapped.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.NearUser;
import com.peldatro.ui.adapter.UserListAdapter;

import java.util.List;

/**
 * 查找用户的结果列表，数据来自缓存"friend_search_users"
 */
public class UserListActivity extends BaseActivity {

	private ImageButton backButton;
	ListView listView;
	List users;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_list_activity);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		listView = (ListView) findViewById(R.id.listview);
		// The hint view shows instead of the list whenever the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.tv_empty_hint));

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The cached value must be a List of NearUser, since the click handler casts each item to
		// NearUser.
		users = (List) App.getCache().get("friend_search_users");
		final UserListAdapter adapter = new UserListAdapter(this, users);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Row position maps straight to the adapter item, so the intent carries that row's
				// user.
				NearUser user = (NearUser) adapter.getItem(position);
				Intent intent = new Intent(UserListActivity.this, UserInfoActivity.class);
				intent.putExtra("username", user.getUsername());
				intent.putExtra("nickname", user.getNickname());
				startActivity(intent);
			}
		});
	}
}
