/*
 * Dialog button handler that closes the dialog and clears the home screen's first-login flag.
 */
package com.peldatro.ui;

import android.content.DialogInterface;

class FirstLoginDismissListener implements DialogInterface.OnClickListener {
	HomeActivity activity;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.firstLogin = false;
	}
}
