package com.peldatro.ui;

import android.os.AsyncTask;

import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerApplyAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

   /**
    * Loads the applications for the line id passed to execute() and binds them together with the
    * fragment's requestParams.
    */
   class LineCarownerApplyFragMent$GetList extends AsyncTask {
	final LineCarownerApplyFragMent fragment;
	ProgressDialogStyle progressDialog;

	LineCarownerApplyFragMent$GetList(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   // params[0] is the line id from loadApplyList. The 4 is passed to the API unchanged.
	   return new UserLineApi().getApplyList((Integer)params[0], 4);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   try {
			if (requestResult.isCorrect()) {
				
				List list = (List) requestResult
						.getObj("applyList");
				
				LineCarownerApplyAdapter adapter = new LineCarownerApplyAdapter(
						fragment.getActivity(), list, fragment.requestParams);

				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
				
				adapter.notifyDataSetChanged();
				// Asks the parent for a layout pass so its size follows the new row count.
				fragment.listView.getParent().requestLayout();
			}else{
				// A failed request binds an empty adapter rather than leaving the old rows in
				// place.
				List list = new ArrayList();
				LineCarownerApplyAdapter adapter = new LineCarownerApplyAdapter(
						fragment.getActivity(), list, fragment.requestParams);
				fragment.listView.setAdapter(adapter);
				
				adapter.notifyDataSetChanged();
				fragment.listView.getParent().requestLayout();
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
	   progressDialog.setMessage("正在获取信息...");
	   fragment.refreshButton.start();
	   }
	}
