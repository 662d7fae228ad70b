/*
 * Handles confirmation of a profile text dialog. It sends the edited sign or nickname for the
 * current user to the server on a background thread, and it closes the dialog at once without
 * waiting for the reply.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.UserInfo;
import com.peldatro.utils.DBAdapter;
import com.peldatro.ui.widgets.TextEditDialog;

import java.util.HashMap;
import java.util.Map;

class UserInfoEditListener implements DialogInterface.OnClickListener {
	/**
	 * Chooses the map key the input is sent under; only "sign" and "nickname" add a value, and any
	 * other key sends just the username.
	 */
	private String fieldKey;
	ProfileEditActivity activity;
	/**
	 * Written on the worker thread and read later in the UI runnable that the worker posts.
	 */
	RequestResult result;

	UserInfoEditListener(String fieldKey, ProfileEditActivity activity) {
		this.fieldKey = fieldKey;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Map<String,Object> map=new HashMap<String,Object>();
		map.put("username", App.getCurrentUser().getUsername());
		
		// This cast requires the listener to be attached to a TextEditDialog.
		String value = ((TextEditDialog) dialog).getInputText();

		if(fieldKey.equals("sign")){
			map.put("sign", value);
		}else if(fieldKey.equals("nickname")){
			map.put("nickname", value);
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserApi api=new UserApi();
				result=api.updUser(App.getCurrentUser().getUsername(),map);
				// The profile reads the sign from the cached user info, so that takes the new one.
				if(result.isCorrect() && fieldKey.equals("sign")){
					DBAdapter db = new DBAdapter(activity);
					db.open();
					UserInfo info = db.getUserInfo(App.getCurrentUser().getUsername());
					if(info != null){
						info.setSign((String) map.get("sign"));
						db.saveUserInfo(info);
					}
					db.close();
				}
				
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Only a successful update shows a toast with the server's message; a
						// failed update shows nothing.
						if(result.isCorrect()){
							Toast.makeText(activity, result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
		
		// Runs right after the thread starts, so the dialog closes before the request has
		// finished.
		dialog.dismiss();
	}
}
