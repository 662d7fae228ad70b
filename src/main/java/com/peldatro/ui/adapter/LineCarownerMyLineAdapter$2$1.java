package com.peldatro.ui.adapter;

import android.app.Activity;
import android.content.Intent;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.List;

/**
 * Runs the matching-line search off the UI thread. On success, the result list is put in the app
 * cache under "searchListMap" before SearchLineActivity is started.
 */
class LineCarownerMyLineAdapter$2$1 implements java.lang.Runnable {

	@Override
	public void run() {
		UserLineApi psgLineApi = new UserLineApi();
		RequestResult result = psgLineApi.searchPsgLineByCarLine(lineId);
		
		if(result.isCorrect()) {
			List reslist = (List) result.getObj("psgLines");
			App.getCache().put("searchListMap", reslist);

			Intent intent = new Intent();
			intent.setClass(owner.adapter.context, SearchLineActivity.class);
			owner.adapter.context.startActivity(intent);
			
		} else {
			((Activity)owner.adapter.context).runOnUiThread(new LineCarownerMyLineAdapter$2$1$1(this, result));
			
		}
		
		// The dialog is dismissed after either branch, from this worker thread.
		progressDialog.dismiss();
	}
	
	private final int lineId;
	private final ProgressDialogStyle progressDialog;
	final LineCarownerMyLineAdapter$2 owner;

	LineCarownerMyLineAdapter$2$1(LineCarownerMyLineAdapter$2 owner, int lineId, ProgressDialogStyle progressDialog) {
		this.owner = owner;
		this.lineId = lineId;
		this.progressDialog = progressDialog;
	}
}
