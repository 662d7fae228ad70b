/*
 * Save-button handler for the first-login profile dialog: it clears the home screen's firstLogin
 * flag, sends the collected changes through UserApi.updUser on a new thread, and reports the
 * outcome with a toast on the UI thread.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ModifyProfileDialog;

import java.util.Map;

class ModifyProfileSaveListener implements DialogInterface.OnClickListener {
	HomeActivity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.firstLogin = false;
		// The dialog must be a ModifyProfileDialog for this cast to work.
		final Map changes = ((ModifyProfileDialog) dialog).collectChanges();
		// An empty change map sends nothing; the dialog is only dismissed.
		if(!changes.isEmpty()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					UserApi userApi = new UserApi();
					if (userApi.updUser(App.getCurrentUser().getUsername(), changes).isCorrect()) {
							activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//修改当前用户信息
								if (changes.containsKey("nickname")) App.getCurrentUser().setNickname(changes.get("nickname").toString());
								if (changes.containsKey("password")) App.getCurrentUser().setPassword(changes.get("password").toString());
								App.getCurrentUser().saveToPrefs(activity);
								Toast.makeText(activity, "资料修改成功", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "资料修改失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
		// The dialog closes at once, without waiting for the request to finish.
		dialog.dismiss();
	}
}
