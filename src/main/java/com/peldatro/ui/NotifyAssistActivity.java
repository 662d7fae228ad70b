/*
 * Shows the assistant's notification list from the local database and lets the user ask the server
 * to set up a call with support staff. onCreate builds a fixed assistant profile, loads every
 * stored notification and records the current time as the notification read timeline. It also
 * flags FriendMsgFragMent for refresh before binding the list. The contact button first asks for
 * confirmation, then a worker thread sends the call request and posts the dialog dismissal back to
 * the UI thread. A loop thread started in onCreate sleeps for refreshInterval, which the lifecycle
 * callbacks switch between 5 and 20 seconds, until onDestroy sets finished.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.adapter.NotifyAssistAdapter;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.PrefsWrapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotifyAssistActivity extends BaseActivity {
	
	private ImageButton backButton;
	private ListView listView;
	private Button contactButton;
	private TextView nicknameView;
	private NotifyAssistAdapter adapter;
	/**
	 * The empty list is only a placeholder, because onCreate replaces it with the database result
	 * before the adapter is built.
	 */
	private List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
	private UserInfo assistUser = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_assist_activity);
		// The assistant profile is built locally and is not loaded from the server. Only its
		// nickname and its use as the adapter's user are read afterwards.
		assistUser = new UserInfo();
		assistUser.setUsername("assist");
		assistUser.setNickname("速卡小秘书");
		contactButton = (Button)findViewById(R.id.contact_assist);
		nicknameView = (TextView)findViewById(R.id.nickname);
		listView = (ListView)findViewById(R.id.mListView);
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
			}
		});
		
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDialog.showMessageWithActions(NotifyAssistActivity.this, 
						"操作确认", 
						"本次通话免费，是否确认联系客服？", 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is assigned before the worker thread starts, so the
								// worker's null checks and final dismiss see this instance.
								progressDialog = ProgressDialogStyle.show(NotifyAssistActivity.this);
								progressDialog.setMessage("系统正在建立双方的通话连接，可能是陌生号码，请注意接听...");
								new Thread(new Runnable() {
									@Override
									public void run() {
										UserApi userApi = new UserApi();
										// This network call runs off the UI thread. The current
										// user's username is passed for both arguments.
										RequestResult result = userApi.callContactStaff(
												App.getCurrentUser().getUsername(), 
												App.getCurrentUser().getUsername());
										// Both branches dismiss the progress dialog on the UI
										// thread. Only the failure branch also shows a short
										// toast, and only when the dialog is non-null.
										if(result.isCorrect()) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(progressDialog != null) {
														progressDialog.dismiss();
													}
												}
											});
										} else {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(progressDialog != null) {
														progressDialog.dismiss();
														Toast.makeText(NotifyAssistActivity.this,
																"呼叫失败", Toast.LENGTH_SHORT).show();
													}
												}
											});
										}
										progressDialog.dismiss();
									}
								}).start();
								progressDialog.show();
								dialog.dismiss();
							}
						},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
			}});
		
		nicknameView.setText(assistUser.getNickname());
		// The adapter is opened, read once and closed again, so all notifications are loaded into
		// memory before the list is bound.
		DBAdapter dba = new DBAdapter(getApplicationContext());
		dba.open();
		messages = dba.getAllNotifies();
		dba.close();
		
		// save read timeline
		PrefsWrapper pw = new PrefsWrapper(this);
		// The timestamp is written when the screen opens, whether or not the user scrolls through
		// the messages.
		pw.putString("notify_read_timeline",
				CommonUtils.formatDateTime(new Date()), false);
		pw.close();
		FriendMsgFragMent.needRefresh = true;
		
		adapter = new NotifyAssistAdapter(this, messages);
		adapter.setUser(assistUser);
		listView.setAdapter(adapter);
		// This scrolls to the newest row. With no stored notifications the count is 0 and the
		// requested position is -1.
		listView.setSelection(listView.getAdapter().getCount()-1);
		
		finished = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(!finished) {
					try {
						Thread.sleep(refreshInterval);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}).start();		

	}

	/**
	 * These fields are shared between the UI thread and the worker threads. refreshInterval is in
	 * milliseconds: 5000 while resumed, and 20000 once the activity is paused or stopped.
	 */
	ProgressDialogStyle progressDialog;
	long refreshInterval = 5000; 
	boolean finished = false;

	@Override
	protected void onPause() {
		refreshInterval = 20000;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		refreshInterval = 5000;
		super.onResume();
	}

	@Override
	protected void onStop() {
		refreshInterval = 20000;
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Setting finished ends the loop started in onCreate after its current sleep, which can be
		// up to 20 seconds.
		finished = true;
		super.onDestroy();
	}
}
