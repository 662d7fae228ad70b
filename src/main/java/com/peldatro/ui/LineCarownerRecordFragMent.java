/*
 * Loads the current user's orders through GetRecordList whenever the fragment resumes or the
 * refresh area is tapped, and builds a new list adapter from the result. While the request runs,
 * the task shows a progress dialog and spins the refresh button. Tapping a row opens the order
 * details with that row's order and line ids.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerRecordAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主载客记录：列出车主的全部订单，乘客申请退款的行可同意或拒绝；点击一行打开订单详情
 */
public class LineCarownerRecordFragMent extends Fragment {
	ListView listView;
	CommonRefreshButton refreshButton;
	private LinearLayout refreshArea;
	private RelativeLayout refreshBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.line_carowner_record_activity, container,
				false);
		listView = (ListView) v.findViewById(R.id.line_record_listview);
		refreshBar = (RelativeLayout) v.findViewById(R.id.refresh_bar);
		// The refresh button wrapper animates inside refreshBar, and GetRecordList starts and
		// stops it.
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);
		refreshArea = (LinearLayout) v.findViewById(R.id.common_refresh_area);
		// Tapping the whole refresh area runs the same load that onResume runs.
		refreshArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadRecords();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The ids come from the ViewHolder the adapter attached to the row, not from the
				// list data.
				LineCarownerRecordAdapter.ViewHolder holder = (LineCarownerRecordAdapter.ViewHolder) view
						.getTag();
				Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
				intent.putExtra("order_id", holder.orderId);
				intent.putExtra("line_id", holder.lineId);
				getActivity().startActivity(intent);
			}
		});
		return v;
	}

	final void loadRecords() {
		new GetRecordList(this).execute();
	}

	class GetRecordList extends AsyncTask {

		ProgressDialogStyle progressDialog;
		/**
		 * Kept so the adapter can be given the fragment's activity when results arrive.
		 */
		final LineCarownerRecordFragMent fragment;

		GetRecordList(LineCarownerRecordFragMent recordFragment) {
			super();
			fragment = recordFragment;
			// The dialog is created in the constructor on the UI thread; onPreExecute only sets
			// its text.
			progressDialog = ProgressDialogStyle.show(recordFragment.getActivity());
		}

		@Override
		protected Object doInBackground(Object values[]) {
			// Orders are requested with both the username and the user's role.
			return new UserLineApi().getAllOrder(App.getCurrentUser().getUsername(), App.getCurrentUser().getRole());
		}

		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			super.onPostExecute(obj);
			try {
				// 失败时换上空列表，不留旧的行
				List list = result.isCorrect() ? (List) result.getObj("list") : null;
				if (list == null) {
					list = new ArrayList();
				}
				// 适配器在退款操作成功后自行改写该行状态并刷新
				listView.setAdapter(new LineCarownerRecordAdapter(fragment.getActivity(), list));
				// The dialog and the refresh spin stop only after the new adapter is set.
				progressDialog.dismiss();
				refreshButton.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在获取...");
			refreshButton.start();
		}
	}

	/**
	 * 每次回到前台都刷新，例如订单详情页面关闭之后
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onCreateView starts no load, so this call also performs the first one.
		loadRecords();
	}
}
