package com.peldatro.ui;

import android.os.AsyncTask;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerMyLineAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

   /**
    * Fetches the current user's own lines in the background and rebinds the list. The constructor
    * shows the dialog, so the task must be built on the main thread.
    */
   class LineCarownerMyLineFragMent$GetCarList extends AsyncTask {
	final LineCarownerMyLineFragMent fragment;
	ProgressDialogStyle progressDialog;

	LineCarownerMyLineFragMent$GetCarList(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().getMyCarLine(userName);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			if (requestResult.isCorrect()) {
				// The rows come from the myCarLine key. Both branches attach the fragment to the
				// adapter.
				List list = (List) requestResult
						.getObj("myCarLine");
				LineCarownerMyLineAdapter adapter = new LineCarownerMyLineAdapter(
						fragment.getActivity(), list);
				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
				
			}else{
				// On failure an empty adapter replaces any previous rows.
				List list = new ArrayList();
				LineCarownerMyLineAdapter adapter = new LineCarownerMyLineAdapter(
						fragment.getActivity(), list);
				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
			}
			progressDialog.dismiss(); 
			fragment.refreshButton.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   progressDialog.setMessage("正在获取...");
	   fragment.refreshButton.start();
	   }
	}
