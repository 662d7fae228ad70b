package com.peldatro.ui.widgets;

import android.app.Dialog;

public class PassengerPaymentDialog extends Dialog {

	/**
	 * Message code that PassengerPaymentDialog$2 treats as a request to dismiss the dialog.
	 */
	public static int dismissMessage=1;
	
	protected PassengerPaymentDialog() {
		super(null);
	}

}
