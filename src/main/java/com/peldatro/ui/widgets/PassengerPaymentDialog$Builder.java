package com.peldatro.ui.widgets;

import android.content.DialogInterface;

public class PassengerPaymentDialog$Builder {
	/**
	 * Null means the matching button only dismisses the dialog when clicked.
	 */
	DialogInterface.OnClickListener positiveButtonListener;
	DialogInterface.OnClickListener negativeButtonListener;
}
