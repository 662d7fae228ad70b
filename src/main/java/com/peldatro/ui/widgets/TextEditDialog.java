/*
 * Shows a dialog with a single edit field. showEditDialog inflates the layout, sets the input type
 * and starting text, binds both buttons through MsgDialog.bindButton and shows the dialog at once.
 * A positive listener receives the dialog as its DialogInterface argument and reads the edited
 * value through getInputText.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldatro.R;

/**
 * One-line editor prefilled with the current text.
 */
public class TextEditDialog extends Dialog {

	EditText input;

	public TextEditDialog(Context context) {
		super(context, R.style.MsgDialog);
	}

	/**
	 * inputType is an android.text.InputType value, e.g. 1 for text, 2 for a number.
	 */
	public static void showEditDialog(Context context, String title, String text,
			DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int inputType) {
		TextEditDialog dialog = new TextEditDialog(context);
		View layout = LayoutInflater.from(context).inflate(R.layout.text_edit_dialog, null);
		((TextView) layout.findViewById(R.id.title)).setText(title);
		dialog.input = (EditText) layout.findViewById(R.id.text_edit_content);
		dialog.input.setInputType(inputType);
		dialog.input.setText(text);
		// Places the cursor after the existing text instead of at the start, so typing appends to
		// it.
		dialog.input.setSelection(dialog.input.getText().length());
		MsgDialog.bindButton(dialog, layout, R.id.positiveButton, "确定", positiveListener, DialogInterface.BUTTON_POSITIVE);
		MsgDialog.bindButton(dialog, layout, R.id.negativeButton, "取消", negativeListener, DialogInterface.BUTTON_NEGATIVE);
		dialog.setContentView(layout);
		dialog.show();
	}

	public String getInputText() {
		// Returns the raw text, untrimmed and possibly empty.
		return input.getText().toString();
	}
}
