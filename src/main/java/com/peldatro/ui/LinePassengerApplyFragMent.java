/*
 * Fetches the current user's orders through getOrderkeep on a background task and shows them in a
 * list through LinePassengerApplyAdapter. A load starts on every resume and whenever the refresh
 * area is tapped. Each load shows a progress dialog and spins the refresh button until the result
 * arrives, then replaces the list's adapter.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LinePassengerApplyAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客当前行程：列出乘客进行中的订单，每行可上车、取消、付款、退款、聊天和查看地图
 */
public class LinePassengerApplyFragMent extends Fragment {
	/**
	 * Package-private so the inner task can set the adapter and stop the button.
	 */
	ListView listView;
	CommonRefreshButton refreshButton;
	private LinearLayout refreshArea;
	private RelativeLayout refreshBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.line_passenger_apply_fragment, container,
				false);
		listView = (ListView) v.findViewById(R.id.line_passenger_apply_list);
		refreshBar = (RelativeLayout) v.findViewById(R.id.refresh_bar);
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);
		refreshArea = (LinearLayout) v.findViewById(R.id.common_refresh_area);
		refreshArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadPassengerList();
			}
		});
		return v;
	}

	/**
	 * 重新加载当前行程，订单状态改变后由行按钮调用
	 */
	public void loadPassengerList() {
		new GetOrderList(this).execute();
	}

	class GetOrderList extends AsyncTask {

		ProgressDialogStyle progressDialog;
		final LinePassengerApplyFragMent fragment;

		GetOrderList(LinePassengerApplyFragMent applyFragment) {
			super();
			fragment = applyFragment;
			// The dialog appears as soon as the task is constructed, before execute is called.
			progressDialog = ProgressDialogStyle.show(applyFragment.getActivity());
		}

		@Override
		protected Object doInBackground(Object values[]) {
			// Runs off the UI thread; only the server call happens here, and all view work waits
			// for onPostExecute.
			return new UserLineApi().getOrderkeep(App.getCurrentUser().getUsername());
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
				LinePassengerApplyAdapter adapter = new LinePassengerApplyAdapter(fragment.getActivity(), list);
				// Gives each row access to this fragment, so its buttons can call
				// loadPassengerList after changing an order.
				adapter.setFragment(fragment);
				listView.setAdapter(adapter);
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
			// Started here and stopped in onPostExecute, so each load spins the button once.
			refreshButton.start();
		}
	}

	/**
	 * 每次回到前台都刷新，例如付款页面关闭之后
	 */
	@Override
	public void onResume() {
		super.onResume();
		// This is also the first load: onResume follows onCreateView, so no separate call is
		// needed when the fragment appears.
		loadPassengerList();
	}
}
