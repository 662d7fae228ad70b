package com.peldatro.ui.widgets;

import android.content.DialogInterface;

class PassengerPaymentDialog$3 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button using this listener simply closes the dialog.
		dialog.dismiss();
	}
}
