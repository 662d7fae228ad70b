/*
 * Dialog button listener that only closes the dialog it belongs to.
 */
package com.peldatro.ui;

import android.content.DialogInterface;

/**
 * 通用不处理事件，退出dialog
 * 
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
