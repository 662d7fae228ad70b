package com.peldatro.ui.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

/**
 * Sends [lineId, state] for the current user. A new instance is needed per execute, since an
 * AsyncTask runs only once.
 */
class LineCarownerActivateAdapter$UpdateState extends AsyncTask {
	ProgressDialogStyle progressDialog;

	protected Object doInBackground(Object params[]) {
		Integer integers[] = (Integer[]) params;
		UserLineApi userLineApi = new UserLineApi();
		return userLineApi.updateCarline(App.getCurrentUser().getUsername(), integers[0], integers[1], null);
	}

	protected void onPostExecute(Object obj) {
		RequestResult requestResult = (RequestResult) obj;
		super.onPostExecute(requestResult);
		// The server message is shown either way; only success reloads the fragment's list.
		if (requestResult.isCorrect()) {
			Toast.makeText(adapter.context, requestResult.getMsg(), 0).show();
			if (adapter.fragment != null) {
				adapter.fragment.loadCarList();
			}
		} else {
			Toast.makeText(adapter.context, requestResult.getMsg(), 0).show();
		}
		progressDialog.dismiss();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("\u6B63\u5728\u64CD\u4F5C...");
		progressDialog.show();
	}

	final LineCarownerActivateAdapter adapter;

	LineCarownerActivateAdapter$UpdateState(LineCarownerActivateAdapter adapter1) {
		super();
		this.adapter = adapter1;
		// The dialog is created here, then given its message and shown in onPreExecute.
		progressDialog = ProgressDialogStyle.show(adapter.context);
	}
}
