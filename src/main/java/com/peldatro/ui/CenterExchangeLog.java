/*
 * Shows the current user's withdrawal records in a list. onCreate starts GetData, whose background
 * step asks UserApi for the records. Its completion step then fills the list with an
 * ExchangeLogAdapter or shows a toast.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.adapter.ExchangeLogAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.List;
import java.util.Map;

public class CenterExchangeLog extends BaseActivity {
	ListView listView;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.center_exchange_log_activity);
		listView = (ListView) findViewById(R.id.List);

		backButton = (ImageButton) findViewById(R.id.typelist_back_img_btn);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		new GetData(CenterExchangeLog.this).execute();
	}

	/**
	 * A static nested task, so its only link to the screen is the explicit log field used for the
	 * list, toasts and dialog.
	 */
	static class GetData extends AsyncTask{
		final CenterExchangeLog log;
		ProgressDialogStyle progressDialog = null;

		GetData(CenterExchangeLog activity) {
			log = activity;
		}

		@Override
		protected Object doInBackground(Object... params) {
			UserApi userApi = new UserApi();
			RequestResult requestResult=userApi.getWithdrawalDetail(App.getCurrentUser().getUsername());
			return requestResult;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult=(RequestResult)result;
			if (requestResult.isCorrect()) {
				 List<Map<String, Object>> list=(List<Map<String, Object>>) requestResult.getObj("withdrawal");
				 if(list.size()>0){
					 ExchangeLogAdapter adapter=new ExchangeLogAdapter(list, log);
					 log.listView.setAdapter(adapter);
				 }else{
					 Toast.makeText(log,"数据为空" ,Toast.LENGTH_SHORT).show();
				 }
			} else {
				Toast.makeText(log, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(log);
			progressDialog.setMessage("正在获取数据...");
			progressDialog.show();
		}
	}
}
