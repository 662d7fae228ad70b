package com.peldatro.ui.widgets;

import android.os.Handler;
import android.os.Message;

class PassengerPaymentDialog$2 implements Handler.Callback {
	PassengerPaymentDialog dialog;

	@Override
	public boolean handleMessage(Message msg) {
		try{
			if(msg.what==PassengerPaymentDialog.dismissMessage){
				dialog.dismiss();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Returns true for every code, so the Handler never handles these messages itself.
		return true;
	}
}
