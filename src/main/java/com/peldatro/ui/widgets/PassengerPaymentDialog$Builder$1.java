package com.peldatro.ui.widgets;

import android.content.DialogInterface;
import android.view.View;

class PassengerPaymentDialog$Builder$1 implements View.OnClickListener {
	PassengerPaymentDialog$Builder builder;
	private PassengerPaymentDialog dialog;

	PassengerPaymentDialog$Builder$1(PassengerPaymentDialog$Builder builder, PassengerPaymentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A caller-supplied positive listener replaces the default close, so it must dismiss the
		// dialog itself.
		if(builder.positiveButtonListener!=null){
			builder.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}else{
			dialog.dismiss();
		}
	}
}
