package com.peldatro.ui.widgets;

import android.os.Handler;
import android.os.Message;

class PassengerPaymentDialog$1 implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves every message to the Handler's own handleMessage.
		return false;
	}
}
