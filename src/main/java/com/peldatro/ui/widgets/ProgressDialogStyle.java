/*
 * Creates a themed, centred loading dialog and keeps the latest one in a static field so static
 * calls can update it. show(Context) builds the dialog and sets its layout without displaying it;
 * setMessage converts text to half-width and writes it into that latest dialog.
 */
package com.peldatro.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.utils.CommonUtils;

public class ProgressDialogStyle extends Dialog {

	private static ProgressDialogStyle instance = null;
	private Context context = null;

	public ProgressDialogStyle(Context context) {
		super(context);
		this.context = context;
	}

	private ProgressDialogStyle(Context context, byte themed) {
		super(context, R.style.simple_dialog);
	}

	public static ProgressDialogStyle show(Context context) {
		// Each call replaces the stored instance, so later static calls act on the newest dialog.
		instance = new ProgressDialogStyle(context, (byte) 0);
		instance.setContentView(R.layout.progress_dialog_style);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		return instance;
	}

	/**
	 * Must follow show(Context), since it dereferences instance.
	 */
	public static ProgressDialogStyle setMessage(String strMessage) {
		String str=CommonUtils.toHalfWidth(strMessage);
		TextView tvMsg = (TextView) instance.findViewById(R.id.mengatext);
		if (tvMsg != null) {
			tvMsg.setText(str);
		}
		return instance;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// On a focus change, the frame animation behind the latest dialog's progress image is
		// started.
		if (instance == null) {
			return;
		}
		ImageView imageView = (ImageView) instance
				.findViewById(R.id.progress_imageview);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

}
