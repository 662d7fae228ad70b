package com.peldatro.ui;

import android.content.DialogInterface;

	class LineCarownerMyLineFragMent$3$2 implements
			DialogInterface.OnClickListener {
	final LineCarownerMyLineFragMent$3 outer;

	LineCarownerMyLineFragMent$3$2(LineCarownerMyLineFragMent$3 outer) {
		this.outer = outer;
	}

	/**
	 * Cancel only closes the dialog, and nothing is sent.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
