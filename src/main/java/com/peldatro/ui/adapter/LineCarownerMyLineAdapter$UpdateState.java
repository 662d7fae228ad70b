package com.peldatro.ui.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a line's state. params are {lineId, newState, position, extras}, and extras may be null.
 */
class LineCarownerMyLineAdapter$UpdateState extends AsyncTask {
	ProgressDialogStyle progressDialog;
	private int position;
	private int newState;

	final LineCarownerMyLineAdapter adapter;

	LineCarownerMyLineAdapter$UpdateState(LineCarownerMyLineAdapter adapter) {
		this.adapter = adapter;
		progressDialog = ProgressDialogStyle.show(adapter.context);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		Object[] args = (Object[])params;

		// position and newState are kept in fields so onPostExecute can write the new state into
		// the local list.
		position = (Integer)args[2];
		newState = (Integer)args[1];
		
		UserLineApi psgLineApi = new UserLineApi();

		Map extras = ((Map)args[3]);

		RequestResult result = psgLineApi.updateCarline(App
					.getCurrentUser().getUsername(), (Integer) args[0],
					(Integer) args[1], extras);
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ProgressDialogStyle.setMessage("\u6b63\u5728\u64cd\u4f5c...");
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Object result) {
		RequestResult result2 = (RequestResult)result;
		super.onPostExecute(result2);

		if (result2.isCorrect()) {
			if (adapter.fragment != null) {
				adapter.fragment.loadCarList();
				adapter.notifyDataSetChanged();
			}

			Toast.makeText(adapter.context,result2.getMsg(), Toast.LENGTH_SHORT).show();

			((HashMap)adapter.list.get(position)).put("lineState", newState);
			adapter.notifyDataSetChanged();
			
		} else {
			Toast.makeText(adapter.context, result2.getMsg(), Toast.LENGTH_SHORT).show();
		}

		progressDialog.dismiss();
	}
}
