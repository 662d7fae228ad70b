/*
 * Offers four ways to find other users, each started from a click handler set up in onCreateView:
 * by nickname, by a box around the saved location, through getOnceFriend, and by matching the
 * phone's contacts. Every handler shows a progress dialog, runs its request on a new thread, and
 * on a good result stores the user list in the app cache under "friend_search_users" before
 * opening UserListActivity. Server error messages come back as toasts posted to the UI thread. The
 * four handlers share the single progressDialog field, and each click assigns a new dialog to it.
 */
package com.peldatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.MessageApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.PrefsWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendDiscoverFragMent extends Fragment{

	private LinearLayout nearbyLayout,oneCarFriendLayout,contactsLayout;
	ImageButton searchButton;
	EditText searchInput;
	/**
	 * Set on the UI thread by the nearby handler just before its worker thread reads it, and
	 * reassigned on every click of that row.
	 */
	GeoPoint location;
	/**
	 * Shared by all four handlers; each click replaces it, and the worker threads dismiss whatever
	 * dialog the field holds when they finish.
	 */
	ProgressDialogStyle progressDialog;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.friend_discover, container, false);

		searchButton=(ImageButton)v.findViewById(R.id.friendDiscoverSearch);
		searchInput=(EditText)v.findViewById(R.id.friendDiscoverSearchInput);
		nearbyLayout=(LinearLayout)v.findViewById(R.id.friendDiscoreNearByLayout);
		
		contactsLayout=(LinearLayout)v.findViewById(R.id.friendDiscoreContactsLayout);
		
		oneCarFriendLayout=(LinearLayout)v.findViewById(R.id.friendDiscoreOneCarFriendLayout);
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, so it shows the prompt toast
				// and sends no request.
				final String searchText=searchInput.getText().toString().trim();
				if(searchText==null||searchText.length()==0){
					Toast.makeText(getActivity(), "请输入查找用户", Toast.LENGTH_SHORT).show();
					return;
				}
				progressDialog=ProgressDialogStyle.show(getActivity());
				ProgressDialogStyle.setMessage("正在查找...");
				
				// Taken while the fragment is still attached, because getActivity() can return
				// null once it is detached, and the final dismiss below needs a live activity.
				final Activity activity=getActivity();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							UserApi api=new UserApi();
							Map<String,Object> data=new HashMap<String, Object>();
							// The search is by the "nickname" key only; the trimmed text is sent
							// unchanged.
							data.put("nickname", searchText);
							RequestResult r=api.searchUser(data);
							if(r.isCorrect()){
								List list=(List)r.getObj("user");							
								App.getCache().put("friend_search_users", list);
								startActivity(new Intent(getActivity(), UserListActivity.class));
							}else{
								final String msg=r.getMsg();
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), msg,Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							MyLog.reportException(this, e);
						}
						// This runs after the try/catch, so the dialog closes on success, on an
						// error result and on an exception, also once the fragment has left the activity.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}).start();
				progressDialog.show();
			}
		});
		
		
		nearbyLayout.setOnClickListener(new LinearLayout.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取本地数据
				GeoPoint l=null;
				// The saved location is read from preferences under "poi_0" as JSON; when that key
				// is missing, l stays null and the handler falls through to the failure toast.
				PrefsWrapper pw=new PrefsWrapper(getActivity());
				String s=pw.getString("poi_0", false);
				// The preferences are closed before any network work starts.
				pw.close();
				if(s!=null){
					UserPoi poi=new UserPoi();
					poi.fromJson(s);
					l= poi.getGeoPoint();
				}
							
				
				
				location=l;
				if(location!=null){
					progressDialog=ProgressDialogStyle.show(getActivity());
					ProgressDialogStyle.setMessage("正在查找...");
					
					
					new Thread(new Runnable(){
						
						@Override
						public void run()
						{
							// Builds a box of ±25000 microdegrees (0.025°) around the point, with
							// the int sum done before dividing by 1e6: a longitudeE6 of 116400000
							// gives left 116.375 and right 116.425, and latitude is handled the
							// same way for top and bottom.
							double left=(location.getLongitudeE6()-25000)/1e6;
							double right=(location.getLongitudeE6()+25000)/1e6;
							double top=(location.getLatitudeE6()+25000)/1e6;
							double bottom=(location.getLatitudeE6()-25000)/1e6;
							
							Map<String, Object> data=new HashMap<String, Object>();
							data.put("left", left);
							data.put("right", right);
							data.put("top", top);
							data.put("bottom", bottom);
							// The username is sent both inside the map and as the first argument
							// to getNearUser.
							data.put("username", App.getCurrentUser().getUsername());
							
							UserApi api=new UserApi();
							
							RequestResult r=api.getNearUser(App.getCurrentUser().getUsername(), data);
							// The empty list is replaced only on a good result; a bad result opens
							// nothing and shows no message, and only the dialog is dismissed.
							List list=new ArrayList();
							if(r.isCorrect()){
								list=(List)r.getObj("user");
								App.getCache().put("friend_search_users", list);
								Intent intent=new Intent();
								intent.setClass(getActivity(),UserListActivity.class);
								getActivity().startActivity(intent);
							}
							progressDialog.dismiss();
						}
					
				}).start();
				progressDialog.show();
				}
				else{
					// With no saved location no request is made and no dialog is shown.
					Toast.makeText(getActivity(),"定位失败", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		oneCarFriendLayout.setOnClickListener(new LinearLayout.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String u=App.getCurrentUser().getUsername();
				progressDialog=ProgressDialogStyle.show(getActivity());
				ProgressDialogStyle.setMessage("正在查找...");
				final Activity activity=getActivity();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							UserApi api=new UserApi();
							
							RequestResult r=api.getOnceFriend(App.getCurrentUser().getUsername());
							if(r.isCorrect()){
								List list=(List)r.getObj("onceFriend");
								// An empty list gets a toast instead of an empty list screen.
								if(list.size()>0){
									App.getCache().put("friend_search_users", list);
									startActivity(new Intent(getActivity(), UserListActivity.class));
								}
								else{
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(), "您还没有拼过车",Toast.LENGTH_LONG).show();
										}
									});
								}
							}
							else{
								final String msg=r.getMsg();
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), msg,Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							MyLog.reportException(this, e);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}).start();
				progressDialog.show();
			}
		});
		
		contactsLayout.setOnClickListener(new LinearLayout.OnClickListener()
		{
			
			@Override
			public void onClick(View v) {
				
				progressDialog=ProgressDialogStyle.show(getActivity());
				ProgressDialogStyle.setMessage("正在查找...");
				final Activity activity=getActivity();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							MessageApi api=new MessageApi();
						
							List<String> phones=new ArrayList<String>();
							// Asks only for the NUMBER column of every phone row, so index 0 in
							// getString below is that column.
							Cursor phoneCursor = getActivity().getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
									null, null,
									null);
							if (phoneCursor != null) {
								while (phoneCursor.moveToNext()) {
									// 遍历所有的联系人
									String phoneNumber = phoneCursor.getString(0);
									// Blank numbers are left out of the list sent to the server.
									if(phoneNumber.length()>0){
										phones.add(phoneNumber);
									}
								}
								// The cursor is closed only when the query returned one.
								phoneCursor.close();
							}
							
							
							RequestResult r=null;
							// With no numbers no request is sent, r stays null, and the r==null
							// branch below shows the no-new-friends toast.
							if(phones.size()>0){
								r=api.findContactByPhone(App.getCurrentUser().getUsername(), phones);
							}
							
							if(r!=null&&r.isCorrect()){
								List list=(List)r.getObj("newFriend");
								// As with the other lookups, an empty result list shows a toast
								// rather than opening the list screen.
								if(list.size()>0){
									App.getCache().put("friend_search_users", list);
									startActivity(new Intent(getActivity(), UserListActivity.class));
								}
								else{
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getActivity(), "没有发现新的拼友，您可以邀请朋友使用畅行拼车哦",Toast.LENGTH_SHORT).show();
										}
									});
								}
							}else if(r==null){
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), "没有发现新朋友",Toast.LENGTH_LONG).show();
									}
								});
							}
							else{
								final String msg=r.getMsg();
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(getActivity(), msg,Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							MyLog.reportException(this, e);
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}).start();
				progressDialog.show();
			}
		});
		
		return v;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	
}
