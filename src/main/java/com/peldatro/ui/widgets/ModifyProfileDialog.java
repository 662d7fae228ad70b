/*
 * Lets the user change the nickname and set a new password, with the nickname field prefilled from
 * the current user. The constructor inflates the layout, finds the three fields and binds both
 * buttons with no listener, so each button only dismisses until a caller rebinds it through the
 * setters. Callers read the result with collectChanges, which compares the fields with
 * App.getCurrentUser() at the time of the call.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;

import java.util.HashMap;
import java.util.Map;

/**
 * First-login profile dialog: a nickname and a new password for the account made at sign-up.
 */
public class ModifyProfileDialog extends Dialog {

	View layout;
	EditText nicknameEdit;
	EditText passwordEdit;
	EditText passwordAgainEdit;

	public ModifyProfileDialog(Context context) {
		super(context, R.style.MsgDialog);
		layout = LayoutInflater.from(context).inflate(R.layout.modify_profile_dialog, null);
		nicknameEdit = (EditText) layout.findViewById(R.id.edit_nickname);
		passwordEdit = (EditText) layout.findViewById(R.id.edit_psw);
		passwordAgainEdit = (EditText) layout.findViewById(R.id.edit_psw_again);
		nicknameEdit.setText(App.getCurrentUser().getNickname());
		// Binding here gives each button a default that only dismisses; a later setter call on the
		// same layout replaces that click listener.
		setPositiveButton("保存", null);
		setNegativeButton("跳过", null);
		setContentView(layout);
	}

	public ModifyProfileDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		MsgDialog.bindButton(this, layout, R.id.positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
		return this;
	}

	public ModifyProfileDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		MsgDialog.bindButton(this, layout, R.id.negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
		return this;
	}

	/**
	 * The updUser fields that differ from the current user: "nickname" when it was changed, and
	 * "password" when both password fields hold the same new text. May be empty.
	 */
	public Map collectChanges() {
		Map changes = new HashMap();
		// The nickname is trimmed, so a value of only spaces counts as empty and is left out of
		// the map.
		String nickname = nicknameEdit.getText().toString().trim();
		if (nickname.length() > 0 && !nickname.equals(App.getCurrentUser().getNickname())) {
			changes.put("nickname", nickname);
		}
		// The password is not trimmed. If it does not match the second field, a toast is shown and
		// the password is left out, but any nickname change is still returned.
		String password = passwordEdit.getText().toString();
		if (password.length() > 0 && !password.equals(App.getCurrentUser().getPassword())) {
			if (password.equals(passwordAgainEdit.getText().toString())) {
				changes.put("password", password);
			} else {
				Toast.makeText(getContext(), "两次输入的密码不一致，密码未修改", Toast.LENGTH_SHORT).show();
			}
		}
		return changes;
	}
}
