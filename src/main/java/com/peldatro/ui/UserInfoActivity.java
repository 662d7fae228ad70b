/*
 * Shows another user's profile and lets the signed-in user add or remove that user as a friend,
 * chat with them, or open their trip list. onCreate binds the views, reads the "username" extra
 * and looks up a local contact to set the friend state. It then fills `info` from UserInfo and
 * starts LoadData, which fetches the full profile and phone number in the background. Several
 * paths call updateUI, which redraws the labels and loads the credit statistics on a worker
 * thread. AddFriend and DelFriend update the server first, then the local contact table, and share
 * the `contact` field as the friend flag.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.Contact;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.MessageApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.widgets.CreditBar;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ContactsUtils;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.ServerDB;

import java.util.Date;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
	/**
	 * Taken from the "username" extra; it is the key for every lookup, request and Intent in this
	 * screen.
	 */
	String username;
	String phone;
	/**
	 * Can still be null when updateUI runs; the exception that follows is caught and reported at
	 * the end of updateUI.
	 */
	UserInfo info;
	Button friendButton, chatButton;
	/**
	 * Non-null means the viewed user counts as a friend: it sets the button label and whether a
	 * click adds or deletes.
	 */
	Contact contact;
	CreditBar creditBar;
	TextView nicknameView,cityView,sexView,signView,friendHintView;
	private TextView phoneView;
	private ImageView headImage;
	private ImageButton backButton;
	private Button lineButton;
	/**
	 * Written by the worker thread started in updateUI and read later inside a Runnable posted to
	 * the UI thread.
	 */
	Map statistic = null;
	/**
	 * Stays 0 until LoadData copies the server's "role"; it is passed to UserLineActivity to
	 * choose car or passenger trips.
	 */
	int role = 0;
	
	/**
	 * Posts to the UI thread, so the listener callback and onPostExecute can both call it; each
	 * call redraws everything and starts a new statistics fetch.
	 */
	final void updateUI() {
		nicknameView.post(new Runnable() {
			@Override
			public void run() {
				try {
					// `phone` is set only by LoadData's background step, so the friend hint
					// appears only on calls made after that.
					if (phone != null) {
						String contactId = ContactsUtils.findContactByPhone(UserInfoActivity.this, phone);
						if (contactId != null)
							friendHintView.setText("(好友:" + ContactsUtils.getContactName(UserInfoActivity.this, contactId) + ")");
					}
					nicknameView.setText("昵称："+info.getNickname());
					// Only 0 shows the female label; any other value, e.g. 1, shows the male one.
					sexView.setText(info.getSex()==0?"女":"男");
					signView.setText(info.getSign());
					
					if (contact != null) {
						friendButton.setText("删除好友");
					} else {
						friendButton.setText("添加好友");
					}
					// The statistics request is network work, so it runs here and posts its result
					// back to creditBar.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								UserApi hessianApi = new UserApi();
								RequestResult requestResult = hessianApi.getUserStatistic(info.getUsername());
								if (requestResult.isCorrect() ) {
									statistic = (Map)requestResult.getObj("userStatistic");
								}
							} catch (Exception ex) {
								MyLog.reportException("updateInfo", ex);
							}
							creditBar.post(new Runnable() {
								@Override
								public void run() {
									try {
										int count = 0;
										if (statistic != null) {
											// The key is chosen by the signed-in user's role, not
											// the viewed user's: role 2 reads "orderPassenger",
											// any other role reads "orderCount"; a missing key
											// fails on unboxing and is reported.
											if (App.getCurrentUser().getRole() == 2) {
												count = (Integer)statistic.get("orderPassenger");
											} else {
												count = (Integer)statistic.get("orderCount");
											}
											creditBar.setCredit(count);
										}
									} catch (Exception e) {
										MyLog.reportException("creditBar.post(new Runnable()", e);
									}
								}
							});
						}
					}).start();
				} catch (Exception ex) {
					MyLog.reportException("updateUI", ex);
				}
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		friendHintView = (TextView)findViewById(R.id.textFriendHint);
		nicknameView = (TextView)findViewById(R.id.textNickname);
		cityView = (TextView)findViewById(R.id.textCity);
		sexView = (TextView)findViewById(R.id.textSex);
		signView = (TextView)findViewById(R.id.textSign);
		phoneView = (TextView)findViewById(R.id.textPhone);
		friendButton = (Button) findViewById(R.id.btnAddFriend);
		chatButton = (Button) findViewById(R.id.btnChat);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		headImage = (ImageView)findViewById(R.id.headImage);
		creditBar = (CreditBar)findViewById(R.id.creditBar);
		lineButton = (Button) findViewById(R.id.btnLine);
		// Both buttons stay hidden until LoadData receives an "info" map from the server.
		friendButton.setVisibility(View.GONE);
		chatButton.setVisibility(View.GONE);

		try {
			username = getIntent().getStringExtra("username");			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// 判断是否已是好友
		DBAdapter dbAdapter = new DBAdapter(this);
		dbAdapter.open();
		contact = dbAdapter.getContact(username);
		dbAdapter.close();

		// The returned value may be null (checked below); the listener sets `info` again later and
		// refreshes the labels.
		info = UserInfo.getInfoFromDBorServer(username, false, new UserInfo.OnGetInfoListener() {
			@Override
			public void onResult(UserInfo user) {
				info = user;
				updateUI();
			}
		});

		int sex = 0;
		if (info != null) {
			updateUI();
			sex = info.getSex();
		}
		// Runs even when `info` is null; the head image then uses sex 0.
		UserInfo.setUserHead(username, headImage, sex, false);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.this.onBackPressed();
			}
		});

		friendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads `contact` at click time, so the action follows whatever the last add or
				// delete left there.
				if (contact == null) {
					new AddFriend().execute(username);
				} else {
					new DelFriend().execute(username);
				}
			}
		});
		
		chatButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserInfoActivity.this,FriendChatActivity.class);
				intent.putExtra("to_username", username);
				if( info!=null )
					intent.putExtra("to_nickname", info.getNickname());
				startActivity(intent);
			}
		});
		
		//查看他的行程
		lineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(UserInfoActivity.this,UserLineActivity.class);
				intent.putExtra("role", role);
				intent.putExtra("username", username);
				startActivity(intent);
			}
		});
		// Started last, after all listeners exist, because its onPostExecute shows the buttons and
		// calls updateUI.
		new LoadData().execute();
	}
	
	class LoadData extends AsyncTask<String,String,RequestResult>{
		ProgressDialogStyle progressDialog;
		
		LoadData() {
			super();
			// The dialog is made when the task is built; onPreExecute sets its text and shows it.
			progressDialog = ProgressDialogStyle.show(UserInfoActivity.this);
		}

		@Override
		protected RequestResult doInBackground(String... params) {
			UserApi hessianApi = new UserApi();
			RequestResult requestResult = hessianApi.getUserInfoAll(username);
			MessageApi messageApi = new MessageApi();
			// Failure of the phone request is separate from the profile result and just leaves
			// `phone` null.
			RequestResult phoneRequestResult = messageApi.getPhone(username);
			if(phoneRequestResult.isCorrect()){
				phone = phoneRequestResult.getString("phone");
			}
			
			return requestResult;
		}
		
		@Override
		protected void onPostExecute(RequestResult requestResult) {
			if( requestResult.isCorrect() ) {
				Map user = (Map)requestResult.getObj("info");
				if( user!=null ) {
					friendButton.setVisibility(View.VISIBLE);
					chatButton.setVisibility(View.VISIBLE);
					
					role = (Integer)user.get("role");
					// The server sends a city code; the local ServerDB turns it into the name that
					// is shown.
					String cityCode = user.get("cityCode").toString();
					ServerDB db = new ServerDB(UserInfoActivity.this);
					db.open();
					String cityName = db.getCityNameById(cityCode);
					db.close();
					cityView.setText(cityName);
				}
			} else {
				Toast.makeText(UserInfoActivity.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
			// Runs on success and failure alike, so the phone fetched above reaches the friend
			// hint.
			updateUI();
		};

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载资料...");
			progressDialog.show();
		};

	}
	
	class AddFriend extends AsyncTask<String, String, RequestResult> {
		ProgressDialogStyle progressDialog;
		
		AddFriend() {
			super();
			progressDialog = ProgressDialogStyle.show(UserInfoActivity.this);
		}
		
		@Override
		protected RequestResult doInBackground(String... params) {
			MessageApi hessianApi = new MessageApi();
			// Stored in the field before the request so that a later DelFriend sends this same
			// contact; a failed add clears it again.
			contact = new Contact();
			contact.setUsername(App.getCurrentUser().getUsername());
			contact.setFriend(username);
			RequestResult requestResult = hessianApi.addContact(contact);
			return requestResult;
		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			if( requestResult.isCorrect() ) {
				friendButton.setText("删除好友");
				DBAdapter dbAdapter = new DBAdapter(UserInfoActivity.this);
				dbAdapter.open();
				// A new local object with an add date is saved; the `contact` field keeps the
				// object that was sent to the server.
				Contact contact = new Contact();
				contact.setUsername(App.getCurrentUser().getUsername());
				contact.setAddDate(new Date());
				contact.setFriend(username);
				dbAdapter.replaceContact(contact);
				dbAdapter.close();
				// Marks the friend list as stale so it can reload.
				FriendContacterFragMent.contactsChanged = true;
				Toast.makeText(UserInfoActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
			} else {
				// Not a friend after all: the next click adds again.
				contact = null;
				Toast.makeText(UserInfoActivity.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在添加好友...");
			progressDialog.show();
		}
	}
	
	class DelFriend extends AsyncTask<String, String, RequestResult> {
		ProgressDialogStyle progressDialog;
		
		DelFriend() {
			super();
			progressDialog = ProgressDialogStyle.show(UserInfoActivity.this);
		}
		
		@Override
		protected RequestResult doInBackground(String... params) {
			MessageApi hessianApi = new MessageApi();
			// Sends the `contact` field, which comes from the local table at startup or from a
			// successful AddFriend.
			RequestResult requestResult = hessianApi.delContact(contact);
			return requestResult;
		}

		@Override
		protected void onPostExecute(RequestResult requestResult) {
			if( requestResult.isCorrect() ) {
				friendButton.setText("添加好友");
				DBAdapter dbAdapter = new DBAdapter(UserInfoActivity.this);
				dbAdapter.open();
				dbAdapter.deleteContact(username);
				dbAdapter.close();
				// Cleared so the next click on the button adds the friend again.
				contact = null;
				FriendContacterFragMent.contactsChanged =true;
				Toast.makeText(UserInfoActivity.this, "删除好友成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(UserInfoActivity.this, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在删除好友...");
			progressDialog.show();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
