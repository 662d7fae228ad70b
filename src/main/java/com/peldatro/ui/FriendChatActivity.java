/*
 * Shows a chat with one friend. It loads the stored messages for one session into a list view and
 * adds outgoing messages to the screen right away, sending each one on a background thread. A loop
 * thread polls the server for new messages and rebuilds the view whenever any arrive. The fields
 * messages, adapter, friendInfo, refreshInterval and destroyed are shared between the UI thread
 * and these worker threads. Whenever stored messages change, FriendMsgFragMent.needRefresh is set.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.MessageApi;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserInfo.OnGetInfoListener;
import com.peldatro.model.UserMessage;
import com.peldatro.ui.adapter.ChatMsgViewAdapter;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendChatActivity extends BaseActivity implements OnClickListener {
	ChatMsgViewAdapter adapter;
	/**
	 * initChatView replaces this list and hands the new one to a new adapter; sendMessage appends
	 * to whichever list is current at the time.
	 */
	private List messages = new ArrayList();
	private ListView messageList;
	private String sessionKey = "";
	private TextView nicknameView;
	UserInfo friendInfo = null;
	private ImageView shareImage;

	private ImageButton backButton;
	private Button sendButton;
	EditText messageInput;
    
    /**
     * Send state 1 is set before the network call, 2 on success and 3 on failure. The message
     * shows at once but is written to the database only on success, with the server's send_time
     * replacing the local time.
     */
    final void sendMessage(){
    	final String content=messageInput.getText().toString();
    	final UserMessage message=new UserMessage();
    	message.setContent(content);
		message.setToUsername(friendInfo.getUsername());
		message.setUsername(App.getCurrentUser().getUsername());
		message.setTime(new Date().getTime());
		message.setSendState(1);
		messages.add(message);
		adapter.notifyDataSetChanged();
		messageInput.setText("");
		// Scrolls to the row just appended.
		messageList.setSelection(messageList.getCount()-1);
		new Thread(new Runnable(){
			public void run() {
		    	 MessageApi api=new MessageApi();
		    	 RequestResult result=api.send(message.getUsername(), message.getToUsername(), message.getContent());
		    	 if (result.isCorrect()) {
		    		    message.setSendState(2);
		    		    message.setTime(result.getLong("send_time"));
		    		    DBAdapter dbAdapter = new DBAdapter(FriendChatActivity.this);
		    		    dbAdapter.open();
		    		    dbAdapter.saveMessage(message);
		    		    dbAdapter.close();
		    		    FriendMsgFragMent.needRefresh=true;
		    	 }else {
		    		 message.setSendState(3);
		    	 }
		    	 // The state changed on this worker thread, so the adapter is notified through
		    	 // runOnUiThread.
		    	 runOnUiThread(new Runnable(){
		    		 public void run() {
		    			adapter.notifyDataSetChanged();
		    		}
		    	 });
			}}).start();
    }
    
    /**
     * Rereads the whole session from the database and marks it read, then builds a fresh adapter,
     * so each poll refresh resets the list. It uses views found in onCreate and must run on the UI
     * thread.
     */
    public final void initChatView() {    	
        nicknameView.setText(friendInfo.getNickname());
        DBAdapter adapter = new DBAdapter(getApplicationContext());
        adapter.open();
        messages=adapter.getMessages(sessionKey);
        int unreadCount=adapter.markSessionRead(sessionKey);
        adapter.close();
        // The message tab is flagged only when this call actually marked unread messages.
        if (unreadCount>0) {
        	FriendMsgFragMent.needRefresh=true;
		}
        this.adapter = new ChatMsgViewAdapter(this,messages);
        this.adapter.setUserInfo(friendInfo);
        messageList.setAdapter(this.adapter);
        messageList.setSelection(messageList.getAdapter().getCount() - 1);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chatgone:
			finish();
			break;
		case R.id.sendBtn:
			// Empty input does nothing.
			if (messageInput.getText().toString().length() > 0) {
				// When the friend's mark equals the fixed marker, a dialog offers to send by SMS
				// instead. Confirming sends the SMS, records it, and still calls sendMessage so
				// the text also appears in the chat. Cancelling keeps the input.
				if (friendInfo!=null&&friendInfo.getMark()!=null && friendInfo.getMark().equals("sc666666")) {
					MsgDialog.showMessageWithActions(FriendChatActivity.this, "提示", "用户当前无法接收消息，是否使用系统短信发送？", new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The SMS calls must come before sendMessage, because sendMessage
							// clears messageInput.
							CommonUtils.sendLongSms(friendInfo.getUsername(), messageInput.getText().toString()+"。示例应用: www.app-download.example/dl/client.apk", FriendChatActivity.this);
							CommonUtils.insertSentSms(FriendChatActivity.this, friendInfo.getUsername(), messageInput.getText().toString());
							dialog.dismiss();
							sendMessage();
						}
					}, new DialogInterface.OnClickListener() {			
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else sendMessage();
			}
			break;
		}
	}
    
    ProgressDialogStyle progressDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatmsginfo);
	    // A non-empty session_key is used directly as the friend's username. Otherwise the key is
	    // built from the current user and to_username.
	    sessionKey = getIntent().getStringExtra("session_key");
	    String to_username="";
	    if (sessionKey!=null && sessionKey.length()>0) {
	    	to_username=sessionKey;
		} else {
			to_username=getIntent().getStringExtra("to_username");
			sessionKey = UserMessage.getSessionKey(App.getCurrentUser().getUsername(),to_username);
		}
	    friendInfo=new UserInfo();
	    friendInfo.setUsername(to_username);
	    String to_nickname=getIntent().getStringExtra("to_nickname");
	    if (to_nickname==null || to_nickname.length()==0) {
	    	// For example, the 11-character username 13800001234 gives the fixed prefix followed
	    	// by substring(7), which is 1234.
	    	if (to_username.length()==11) {
	    		to_nickname="拼客"+to_username.substring(7);
			}else to_nickname=to_username;
		}
	    friendInfo.setNickname(to_nickname);
	    // A locally found result is returned here. The listener may deliver info later; it updates
	    // the adapter only if initChatView has already created one, and posts the refresh to the
	    // UI thread.
	    UserInfo dbInfo=UserInfo.getInfoFromDBorServer(to_username, true, new OnGetInfoListener() {		
			@Override
			public void onResult(UserInfo info) {
				if (info!=null) {
					friendInfo=info;
					if (adapter!=null) {
						adapter.setUserInfo(info);
						runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				}									
			}
		});
	    if (dbInfo!=null) {
	    	friendInfo=dbInfo;
	    }	    

		this.nicknameView = (TextView) findViewById(R.id.msgnameID);
		this.messageList = ((ListView) findViewById(R.id.chatview));
		sendButton = ((Button) findViewById(R.id.sendBtn));
		sendButton.setOnClickListener(this);
		backButton = ((ImageButton) findViewById(R.id.chatgone));
		shareImage = ((ImageView) findViewById(R.id.shareimage));;
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		shareImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {	 
				 // This dialog is dismissed in onResume when the user returns.
				 progressDialog=ProgressDialogStyle.show(FriendChatActivity.this);
				CommonUtils.callWithDialog(FriendChatActivity.this, friendInfo.getUsername(), progressDialog);
			}
		});
		messageInput =(EditText) findViewById(R.id.chattext);
		initChatView();	
		// Reset before the polling loop starts, so the loop runs until onDestroy.
		destroyed=false;
		new Thread(new Runnable() {		
			@Override
			public void run() {
			// Each pass sleeps refreshInterval and then starts a separate fetch thread. destroyed
			// is checked only after the sleep, so one more fetch can start after onDestroy.
			while (!destroyed) {
				try {
					Thread.sleep(refreshInterval);
					new Thread(new Runnable(){
						public void run() {
						    	MessageApi api=new MessageApi();
				        		DBAdapter dbAdapter = new DBAdapter(FriendChatActivity.this);
				        	    dbAdapter.open();
				        		// Asks the server only for messages newer than the latest stored
				        		// time. A value of 0 means nothing is stored, and that is passed
				        		// to insertMessages as a flag.
				        		long last_time=dbAdapter.getLastMessageTime();
				        	    dbAdapter.close();
				        		RequestResult result =api.getMessage(App.getCurrentUser().getUsername(), last_time);				
								if (result.isCorrect()) {
									List messages=(List)result.getObj("messages");
									if (messages!=null && messages.size()>0) {
										DBAdapter db = new DBAdapter(FriendChatActivity.this);
									    db.open();
									    db.insertMessages(messages, last_time==0);
									    db.close();
									    FriendMsgFragMent.needRefresh=true;
									    runOnUiThread(new Runnable(){
									    	 public void run() {
									    		 // Rebuilds the whole view from the database on the
									    		 // UI thread.
									    		 initChatView();
									    	 }
									    });
									}
								}
					}}).start();
				} catch (Exception e) {e.printStackTrace();	}}
			}}).start();
	}
	
	
	/**
	 * 5000 ms while in the foreground; onPause and onStop raise it to 20000.
	 */
	long refreshInterval=5000;		//fetch refresh message in interval
	/**
	 * Written on the UI thread in onCreate and onDestroy, and read by the polling loop thread.
	 */
	boolean destroyed=false;
	
	protected void onDestroy() {
		destroyed=true;
		super.onDestroy();
	}

	protected void onPause() {
		// Slows polling while the screen is not in front.
		refreshInterval=20000;
		super.onPause();
	}

	protected void onResume() {
		refreshInterval=5000;
		try {
			// Closes the dialog opened by the share image's call action when the screen comes
			// back.
			if (progressDialog!=null) {
				progressDialog.dismiss();
				progressDialog=null;
			}
		} catch (Exception e) {e.printStackTrace();}
		super.onResume();
	}

	protected void onStop() {
		refreshInterval=20000;
		super.onStop();
	}
}
