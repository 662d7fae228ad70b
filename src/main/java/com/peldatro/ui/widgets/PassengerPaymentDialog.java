/*
 * Supplies the callback pieces for a payment dialog: two Handler callbacks, one that declines
 * every message and one that dismisses its dialog on the dismiss code, plus a click listener that
 * dismisses whatever dialog it receives. The Builder holds optional positive and negative
 * listeners, and its nested View listeners route a button tap to the matching one, or dismiss the
 * dialog when none is set. They read the Builder's fields at click time, so a listener assigned
 * later still takes effect.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class PassengerPaymentDialog extends Dialog {

	/**
	 * Message code that DismissMessageCallback treats as a request to dismiss the dialog.
	 */
	public static int dismissMessage=1;
	
	protected PassengerPaymentDialog() {
		super(null);
	}

	static class IgnoreMessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			// Returning false reports the message as not consumed, so the Handler's own
			// handleMessage still runs.
			return false;
		}
	}

	static class DismissMessageCallback implements Handler.Callback {
		PassengerPaymentDialog dialog;

		@Override
		public boolean handleMessage(Message msg) {
			try{
				if(msg.what==PassengerPaymentDialog.dismissMessage){
					dialog.dismiss();
				}
			}catch(Exception e){
				// An exception from dismiss is printed and swallowed.
				e.printStackTrace();
			}
			// True is returned for every what value, so the Handler's own handleMessage never runs
			// for messages routed here.
			return true;
		}
	}

	static class DismissClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	public static class Builder {
		DialogInterface.OnClickListener positiveButtonListener;
		DialogInterface.OnClickListener negativeButtonListener;

		static class PositiveClickListener implements View.OnClickListener {
			Builder builder;
			private PassengerPaymentDialog dialog;

			PositiveClickListener(Builder builder, PassengerPaymentDialog dialog) {
				this.builder = builder;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				// The dialog itself is passed as the DialogInterface, so a set listener takes over
				// dismissing.
				if(builder.positiveButtonListener!=null){
					builder.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}else{
					dialog.dismiss();
				}
			}
		}

		static class NegativeClickListener implements View.OnClickListener {
			Builder builder;
			private PassengerPaymentDialog dialog;

			NegativeClickListener(Builder builder, PassengerPaymentDialog dialog) {
				this.builder = builder;
				this.dialog = dialog;
			}

			@Override
			public void onClick(View v) {
				if(builder.negativeButtonListener!=null){
					builder.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}else{
					dialog.dismiss();
				}
			}
		}
	}
}
