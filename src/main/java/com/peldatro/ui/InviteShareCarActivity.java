/*
 * Reads friends from the local database, lets the user tick them one by one or all at once, and
 * sends the selection to the server as invitation notices for the line. Ticked friends collect in
 * selectedFriends, a list the adapter receives. The invite button sends a copy of that list on a
 * background thread. On success it shows a toast and finishes; on failure it shows the server
 * message.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.adapter.InviteShareCarFriendAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.DBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请好友搭乘刚发布的车主线路，线路ID来自 "lineId"
 */
public class InviteShareCarActivity extends BaseActivity {

	private ImageButton backButton;
	private Button inviteButton;
	private CheckBox selectAllBox;
	ListView listView;
	TextView emptyView;
	InviteShareCarFriendAdapter adapter;
	List contacts;
	/**
	 * The adapter holds this same list, and its size decides whether the invite button sends
	 * anything.
	 */
	List selectedFriends = new ArrayList();
	String lineId;
	ProgressDialogStyle progressDialog;
	/**
	 * The sending thread writes this field, and the UI runnable that thread posts reads it.
	 */
	RequestResult result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_sharecar_activity);

		lineId = getIntent().getStringExtra("lineId");

		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		inviteButton = (Button) findViewById(R.id.invite_button);
		selectAllBox = (CheckBox) findViewById(R.id.checkbox);
		listView = (ListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.tv_empty_hint);

		// 好友列表来自本地数据库
		DBAdapter db = new DBAdapter(this);
		db.open();
		contacts = db.getAllContacts();
		db.close();

		adapter = new InviteShareCarFriendAdapter(this, contacts, selectedFriends, listView);
		listView.setAdapter(adapter);
		// With no friends the list is hidden and the empty hint shown, although the adapter is
		// still set.
		if (contacts.size() == 0) {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				adapter.toggleSelection(position);
			}
		});

		selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapter.selectAll();
				} else {
					adapter.clearSelection();
				}
				// Redraws the rows so their check state follows the new selection.
				adapter.notifyDataSetChanged();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedFriends.size() == 0) {
					Toast.makeText(InviteShareCarActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
					return;
				}
				// A copy, so the request carries the selection as it stood when the button was
				// pressed.
				final List passList = new ArrayList(selectedFriends);
				progressDialog = ProgressDialogStyle.show(InviteShareCarActivity.this);
				progressDialog.setMessage("正在发送邀请...");
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// One request carries every selected friend together with the line id and
						// the current username.
						result = new UserApi().addInviteNotify(App.getCurrentUser().getUsername(), lineId, passList);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								if (result.isCorrect()) {
									Toast.makeText(InviteShareCarActivity.this, "邀请已发送", Toast.LENGTH_SHORT).show();
									// On success this screen closes and returns to whatever opened
									// it.
									finish();
								} else {
									Toast.makeText(InviteShareCarActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}).start();
			}
		});
	}
}
