package com.peldatro.ui.adapter;

import android.view.View;

import com.peldatro.ui.widgets.ProgressDialogStyle;

/**
 * Search click: shows a progress dialog and starts the search thread, which dismisses the dialog
 * when it finishes.
 */
class LineCarownerMyLineAdapter$2 implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		final ProgressDialogStyle progressDialog = ProgressDialogStyle.show(adapter.context);
		ProgressDialogStyle.setMessage("\u6b63\u5728\u641c\u7d22\u5339\u914d\u7ebf\u8def...");
		new Thread(new LineCarownerMyLineAdapter$2$1(this, lineId, progressDialog)).start();
		progressDialog.show();
	}
	
	private final int lineId;
	final LineCarownerMyLineAdapter adapter;

	LineCarownerMyLineAdapter$2(LineCarownerMyLineAdapter adapter, int lineId) {
		this.adapter = adapter;
		this.lineId = lineId;
	}
}
