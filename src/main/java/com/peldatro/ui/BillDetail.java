/*
 * Shows the current user's consumption records: onCreate wires the back button and starts GetData,
 * which shows a progress dialog, fetches the records for the logged-in username off the main
 * thread, then fills the list or shows a toast when the result is empty or failed.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.adapter.BillListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.List;

/**
 * 用户消费明细
 */
public class BillDetail extends BaseActivity {
	ListView listView;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.billdetail);
		listView = (ListView) findViewById(R.id.lstPay);
		backButton = (ImageButton) findViewById(R.id.btn_back_mainPage);
		backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	onBackPressed();
            }
        });
		new GetData(this).execute();
	}

	/**
	 * Static nested task that holds the activity explicitly; the dialog is created and shown in
	 * onPreExecute and dismissed at the end of onPostExecute, so both happen on the UI thread.
	 */
	static class GetData extends AsyncTask {

		final BillDetail billDetail;
		ProgressDialogStyle progressDialog = null;

		GetData(BillDetail billDetail) {
			this.billDetail = billDetail;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(billDetail);
			ProgressDialogStyle.setMessage("正在获取数据...");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			UserApi api = new UserApi();
			// Only the username is sent; the three other filter arguments are passed as null.
			RequestResult result = api.getConsumeDetail(App.getCurrentUser().getUsername(),null, null,null);
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult res = (RequestResult) result;
			if (res.isCorrect()) {
				List objs = (List) res.getObj("consumeDetail");
				// A correct result with zero records gets a toast instead of an adapter, leaving
				// the list empty.
				if (objs.size() > 0) {
					BillListAdapter adapter = new BillListAdapter(objs,
							billDetail);
					billDetail.listView.setAdapter(adapter);
				} else {
					Toast.makeText(billDetail, "数据为空", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(billDetail, res.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

	}
}
