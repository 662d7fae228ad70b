package com.peldatro.ui.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

/**
 * Sends an order status change. params are {orderId, status} as Integers, and adapter.reason is
 * sent along with them.
 */
class LineCarownerApplyAdapter$UpdateState extends AsyncTask {
	ProgressDialogStyle progressDialog;

	final LineCarownerApplyAdapter adapter;

	LineCarownerApplyAdapter$UpdateState(LineCarownerApplyAdapter adapter) {
		this.adapter = adapter;
		progressDialog = ProgressDialogStyle.show(adapter.context);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Integer[] args = (Integer[]) params;
		UserLineApi psgLineApi = new UserLineApi();
		RequestResult result = psgLineApi.updOrder(args[0],
				App.getCurrentUser().getUsername(), args[1], adapter.reason);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		RequestResult result2 = (RequestResult) result;
		super.onPostExecute(result2);
		// On success, the fragment reloads the apply list only if it was set. The result's message
		// is shown on both paths.
		if (result2.isCorrect()) {
			if (adapter.fragment != null)
				adapter.fragment.loadApplyList();
			Toast.makeText(adapter.context, result2.getMsg(), 0).show();
		} else {
			Toast.makeText(adapter.context, result2.getMsg(), 0).show();
		}
		// The progress dialog is dismissed whether the request succeeded or not.
		progressDialog.dismiss();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ProgressDialogStyle.setMessage("\u6b63\u5728\u64cd\u4f5c...");
		progressDialog.show();
	}
}
