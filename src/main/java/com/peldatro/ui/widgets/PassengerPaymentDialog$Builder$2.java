package com.peldatro.ui.widgets;

import android.content.DialogInterface;
import android.view.View;

class PassengerPaymentDialog$Builder$2 implements View.OnClickListener {
	PassengerPaymentDialog$Builder builder;
	private PassengerPaymentDialog dialog;

	PassengerPaymentDialog$Builder$2(PassengerPaymentDialog$Builder builder, PassengerPaymentDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A caller-supplied negative listener replaces the default close, so it must dismiss the
		// dialog itself.
		if(builder.negativeButtonListener!=null){
			builder.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}else{
			dialog.dismiss();
		}
	}
}
