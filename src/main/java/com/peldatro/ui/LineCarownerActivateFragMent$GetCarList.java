package com.peldatro.ui;

import android.os.AsyncTask;
import android.view.View;

import com.peldatro.App;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerActivateAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

   /**
    * Fetches the current user's activated lines off the main thread and rebinds the list. The
    * constructor shows the dialog, so the task must be built on the main thread.
    */
   class LineCarownerActivateFragMent$GetCarList extends AsyncTask {
	final LineCarownerActivateFragMent fragment;
	ProgressDialogStyle progressDialog;

	LineCarownerActivateFragMent$GetCarList(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().getCarActivatLine(userName);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			// On failure an empty adapter replaces the old one and the empty text is shown, so
			// stale rows never stay visible.
			if (requestResult.isCorrect()) {
				
				List list = (List) requestResult
						.getObj("carActivatList");
				
				fragment.adapter = new LineCarownerActivateAdapter(
						fragment.getActivity(), list);

				fragment.adapter.setFragment(fragment);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.GONE);
			}else{
				List list = new ArrayList();
				fragment.adapter = new LineCarownerActivateAdapter(
						fragment.getActivity(), list);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.VISIBLE);
				if(requestResult.getCode()==4000){
					fragment.emptyText.setText(requestResult.getMsg());
				}
			}
			progressDialog.dismiss();
			fragment.refreshButton.stop();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
			fragment.refreshButton.stop();
			// Code 4000 carries a server message to display, on a failure result too. Any other
			// error shows the fixed fallback text.
			if(requestResult.getCode()==4000){
				fragment.emptyText.setText(requestResult.getMsg());
			}
			else{
				fragment.emptyText.setText("亲，暂时没有新的行程哦，您可以查找适合您的乘客线路，邀请乘客拼车。");
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   progressDialog.setMessage("正在获取...");
	   	fragment.refreshButton.start();
	   }
	}
