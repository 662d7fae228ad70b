package com.peldatro.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.Map;

   /**
    * Sends a line update for the current user. On success it reloads the list; otherwise it toasts
    * the server message.
    */
   class LineCarownerMyLineFragMent$UpdateState extends AsyncTask {
	final LineCarownerMyLineFragMent fragment;
	ProgressDialogStyle progressDialog;
	private int state;
	private int lineId;

	LineCarownerMyLineFragMent$UpdateState(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   // params[2] is kept in lineId and params[1] in state. params[0] and params[3] go only to
	   // the API.
	   lineId = (Integer)params[2];
	   state = (Integer)params[1];
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().updateCarline(userName, (Integer)params[0], (Integer)params[1], (Map)params[3]);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			if (requestResult.isCorrect()) {
				fragment.loadCarList();
			}else{
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(fragment.getActivity(), requestResult.getMsg(), 0).show();
			}
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   progressDialog.setMessage("正在操作...");
	   progressDialog.show();
	   }
	}
