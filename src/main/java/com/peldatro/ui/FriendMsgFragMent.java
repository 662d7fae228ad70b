/*
 * Shows the user's recent chat sessions from the local database, with an assistant row built from
 * the latest notification added at the top, and filters them through a search box. onCreateView
 * wires item clicks and the search box, loads the list once from the database, and then starts a
 * thread that fetches newer messages from the server, stores them, and reloads the list. The flags
 * notSearching and showingAll record whether the list holds the full session list with its extra
 * first row, and both item clicks and onResume depend on them.
 */
package com.peldatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.Notify;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.MessageApi;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserMessage;
import com.peldatro.ui.adapter.FriendMsgAdapter;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;

import java.util.List;

public class FriendMsgFragMent extends Fragment
{

	private EditText searchInput;
	ListView messageList;
	/**
	 * Backing list of the current adapter, replaced by both loadMessages and the search.
	 */
	List messages;
	boolean notSearching=true,showingAll=true;

	
	/**
	 * Static, so it can be set without a fragment instance; onResume clears it after reloading.
	 */
	public static boolean needRefresh=false;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
	}

	

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.friend_msg, container,
				false);

				
		messageList=(ListView)v.findViewById(R.id.friendMsgList);
		
		searchInput=(EditText)v.findViewById(R.id.friendMsgSearchInput);
		
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// In the full list row 0 is the assistant entry. Otherwise id is used as an index
				// into messages, so it must match the row's place in that list; during a search
				// there is no assistant row and index 0 is a real session.
				if(id==0&&notSearching){
					//跳转到小秘书
					Intent intent=new Intent();
					intent.setClass(getActivity(), NotifyAssistActivity.class);
					getActivity().startActivity(intent);
				}
				else{
					Intent intent=new Intent();
					intent.setClass(getActivity(), FriendChatActivity.class);
					intent.putExtra("session_key", ((UserMessage)messages.get((int)id)).getSessionKey());
					getActivity().startActivity(intent);
				}
			}
		});
		
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int after, int before) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Non-empty text replaces the list with database search results, which have no
				// assistant row.
				if(editable.toString().length()>0){//搜索
					notSearching=false;
					DBAdapter db=new DBAdapter(getActivity());
					db.open();
					messages=db.searchMessages(editable.toString());
					db.close();
					FriendMsgAdapter adapter=new FriendMsgAdapter(getActivity(), messages);
					messageList.setAdapter(adapter);
					showingAll=false;
				}else{
					// Clearing the text restores the full list, including the assistant row.
					FriendMsgFragMent.this.loadMessages();
					showingAll=true;
					notSearching=true;
				}
			}
		});
		
		loadMessages();
		// Fetches messages newer than the latest stored time and reloads the list only if any
		// arrived, and the fragment is still attached. last==0 marks an empty local store.
		final Activity activity=getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				MessageApi api=new MessageApi();
				DBAdapter db=new DBAdapter(activity);
				db.open();
				// Only messages after this time are requested from the server.
				long last=db.getLastMessageTime();
				db.close();
				RequestResult r=api.getMessage(App.getCurrentUser().getUsername(), last);
				if(r.isCorrect()){
					List msgs=(List)r.getObj("messages");
					if(msgs!=null&&msgs.size()>0){
						db=new DBAdapter(activity);
						db.open();
						db.insertMessages(msgs,last==0);
						db.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The reload is skipped if the fragment has left its activity by
								// the time this runs.
								if(getActivity()!=null)
									FriendMsgFragMent.this.loadMessages();
							}
						});
						
					}
					
				}
			}
		}).start();
		
		return v;
	}

	public final void loadMessages(){
		DBAdapter db=new DBAdapter(getActivity());
		db.open();
		messages=db.getRecentSessions();
		Notify n=db.getLatestNotify();
		db.close();
		UserMessage t=new UserMessage();
		// The assistant row is built in memory each time and is never stored in the database.
		t.setUsername("assist");
		t.setToUsername(App.getCurrentUser().getUsername());
		UserInfo info=new UserInfo();
		info.setNickname("畅行小秘书");
		info.setUsername("assist");
		t.setUserInfo(info);
		// Without a notification the assistant row has no content or time.
		if(n!=null){
			t.setContent(n.getContent());
			t.setTime(CommonUtils.parseDateTime(n.getBeginDate()).getTime());
		}
		// Added after the database read, so session i sits at position i+1.
		messages.add(0,t);
		FriendMsgAdapter adapter=new FriendMsgAdapter(getActivity(), messages);
		messageList.setAdapter(adapter);
	}
	
	
	@Override
	public void onPause()
	{
		
		super.onPause();
	}

	@Override  
    public void onResume() {  
        super.onResume(); 
        // The reload happens only while the full list is shown, so a visible search result is not
        // replaced.
        if(needRefresh&&showingAll){
        	loadMessages();
        	needRefresh=false;
        }
       
    }   

}
