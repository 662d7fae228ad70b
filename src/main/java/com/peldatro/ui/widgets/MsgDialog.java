/*
 * Builds simple message dialogs from the msg_dialog layout. Builder stores the title, message,
 * button texts, listeners and an optional key listener, and create() inflates the layout and
 * applies them. showMessage and showMessageWithActions build and show a dialog in one call.
 * bindButton is the shared button wiring that the other dialogs in this package also call, each
 * with its own layout.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldatro.R;

/**
 * Message dialog with a title, a text and up to two buttons, laid out like CheckDialog.
 */
public class MsgDialog extends Dialog {

	public MsgDialog(Context context) {
		super(context, R.style.MsgDialog);
	}

	/**
	 * One positive button with a null listener, so a click only dismisses the dialog.
	 */
	public static void showMessage(Context context, String title, String msg) {
		new Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).create().show();
	}

	public static void showMessageWithActions(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
		new Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", positiveListener)
				.setNegativeButton("取消", negativeListener).create().show();
	}

	/**
	 * Shows the button with the text, or hides it when the text is null. A click calls the listener
	 * with the dialog itself; a null listener only dismisses the dialog. Used by the dialogs beside
	 * this one.
	 */
	static void bindButton(final Dialog dialog, View layout, int buttonId, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) layout.findViewById(buttonId);
		// A null text hides the button with GONE, so it takes up no space and gets no click
		// listener.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a listener is given, the dialog is not dismissed automatically, and the
				// listener must call dismiss itself to close it. The listener receives the dialog
				// and which (BUTTON_POSITIVE or BUTTON_NEGATIVE), so one listener can serve both
				// buttons.
				if (listener != null) {
					listener.onClick(dialog, which);
				} else {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Only stores settings. Nothing is inflated until create(), so setter order does not matter,
	 * and each create() call makes a new dialog.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		/**
		 * A button whose text is left null stays hidden.
		 */
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private DialogInterface.OnKeyListener keyListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			keyListener = listener;
			return this;
		}

		public MsgDialog create() {
			MsgDialog dialog = new MsgDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.msg_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bindButton(dialog, layout, R.id.positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, layout, R.id.negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// The key listener is set only when one was given.
			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}
			// Returned unshown; the caller must call show().
			return dialog;
		}
	}
}
