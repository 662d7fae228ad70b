/*
 * Lists phone contacts from a cursor, lets the user tick them one by one or all at once, and texts
 * the invitation to each selected number. The selected numbers live in selectedPhones, a list the
 * adapter receives when it is built and the invite button reads. Typing in the search box swaps in
 * a filtered cursor. invite sends on a background thread and records each successfully sent
 * invitation on the server. It then reports the count and clears the selection on the UI thread.
 */
package com.peldatro.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.SMSInvite;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.adapter.InviteContacterAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.ContactsWrapper;
import com.peldatro.utils.MyLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 短信邀请通讯录中的联系人
 */
public class InviteContacter extends BaseActivity {

	/**
	 * This is the message body sent by sendLongSms to each selected number.
	 */
	static final String INVITE_SMS = "我在用拼车客户端上下班拼车，邀请你一起来拼车，下载地址: www.app-download.example/dl/client.apk";

	private ImageButton backButton;
	private ImageButton clearButton;
	private Button inviteButton;
	private CheckBox selectAllCheck;
	EditText searchEdit;
	ListView listView;
	InviteContacterAdapter adapter;
	/**
	 * The adapter holds this same list, so the selection made through the adapter is what the
	 * invite button counts and sends.
	 */
	List selectedPhones = new ArrayList();
	ProgressDialogStyle progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_contacter);

		backButton = (ImageButton) findViewById(R.id.invite_contacter_back_btn);
		searchEdit = (EditText) findViewById(R.id.invite_contacter_edittext_search);
		clearButton = (ImageButton) findViewById(R.id.invite_contacter_clear_button);
		selectAllCheck = (CheckBox) findViewById(R.id.invite_contacer_select_all_cb);
		inviteButton = (Button) findViewById(R.id.invite_contacer_btn_invite);
		listView = (ListView) findViewById(R.id.contacter_invite_listview);
		listView.setEmptyView(findViewById(R.id.contacter_invite_hint));

		// The first query passes a null filter; later queries pass the search text.
		Cursor cursor = ContactsWrapper.getInstance().queryContacts(this, null);
		adapter = new InviteContacterAdapter(this, listView, cursor, selectedPhones);
		listView.setAdapter(adapter);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				adapter.toggleSelection(position);
			}
		});

		// 按输入过滤联系人
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit queries again with the whole current text, so clearing the box queries
				// with an empty string.
				adapter.changeCursor(ContactsWrapper.getInstance().queryContacts(InviteContacter.this, s.toString()));
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the field fires afterTextChanged, which reloads the cursor with an
				// empty filter.
				searchEdit.setText("");
			}
		});

		selectAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapter.collectPhones();
				} else {
					adapter.clearSelection();
				}
				// Redraws the rows so their check marks follow the new selection.
				adapter.notifyDataSetChanged();
			}
		});

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPhones.size() == 0) {
					Toast.makeText(InviteContacter.this, "请选择联系人", Toast.LENGTH_SHORT).show();
					return;
				}
				// A copy is passed so the sending thread walks a fixed list while the on-screen
				// selection can still change.
				invite(new ArrayList(selectedPhones));
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Detaches the current cursor from the adapter before the activity is destroyed.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * 逐个发送邀请短信，发送成功的号码记录到服务器
	 */
	final void invite(final List phones) {
		progressDialog = ProgressDialogStyle.show(this);
		ProgressDialogStyle.setMessage("正在发送邀请...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Declared outside the try, so numbers sent before an exception are still counted
				// and reported.
				int sent = 0;
				try {
					UserApi api = new UserApi();
					String username = App.getCurrentUser().getUsername();
					for (Object phone : phones) {
						// Only numbers that sendLongSms reports as sent are counted and recorded.
						// For example, with three numbers where the second fails, two invites are
						// recorded and the toast reports 2.
						if (CommonUtils.sendLongSms(phone.toString(), INVITE_SMS, InviteContacter.this)) {
							sent++;
							SMSInvite smsInvite = new SMSInvite();
							smsInvite.setType(SMSInvite.TYPE_CONTACT);
							smsInvite.setState(SMSInvite.STATE_INIT);
							smsInvite.setUsername(username);
							smsInvite.setInvitePhone(phone.toString());
							smsInvite.setInviteDate(new Date());
							api.addSMSInvite(username, smsInvite);
						}
					}
				} catch (Exception e) {
					MyLog.reportException(this, e);
				}
				final int count = sent;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (count > 0) {
							Toast.makeText(InviteContacter.this, "已发送" + count + "条邀请短信", Toast.LENGTH_SHORT).show();
							// Unchecking select-all fires its listener, which also clears the
							// selection. The explicit clear covers the case where the box was
							// already unchecked and no listener fires.
							selectAllCheck.setChecked(false);
							adapter.clearSelection();
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(InviteContacter.this, "发送失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
		// The dialog is shown after the thread starts. The thread's dismiss is posted to the UI
		// thread, so it runs after this call.
		progressDialog.show();
	}
}
