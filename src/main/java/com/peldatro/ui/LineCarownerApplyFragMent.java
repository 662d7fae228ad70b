/*
 * Shows the applications for one line, which the hosting activity names through its intent extras
 * id, lineName, station and date. loadApplyList reads those extras, puts the last three into
 * header text views, copies all four into requestParams for the adapter, and runs GetList with the
 * line id. Loading starts from onCreateView, from taps on the refresh area, and from
 * setUserVisibleHint once the views exist. Tapping a row opens OrderDetailActivity with that row's
 * order and line ids.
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
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerApplyAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineCarownerApplyFragMent extends Fragment {
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	private View rootView;
	public ListView listView;
	CommonRefreshButton refreshButton;
	/**
	 * Rebuilt on every load from the intent extras and handed to each new adapter. It holds
	 * lineName, station, date and id.
	 */
	Map requestParams;

	public final void loadApplyList() {
		// The activity's intent must carry an extras bundle, or getExtras yields null and the call
		// throws. If "id" is absent, getInt returns 0.
		this.lineId = this.getActivity().getIntent().getExtras().getInt("id");
		String lineName = this.getActivity().getIntent().getExtras()
				.getString("lineName");
		String station = this.getActivity().getIntent().getExtras()
				.getString("station");
		String date = this.getActivity().getIntent().getExtras()
				.getString("date");

		// The header views are bound in onCreateView, so this method must not run before it.
		// setUserVisibleHint checks lineNameText for null to keep that order.
		lineNameText.setText(lineName);
		stationText.setText(station);
		dateText.setText(date);

		requestParams = new HashMap();
		requestParams.put("lineName", lineName);
		requestParams.put("station", station);
		requestParams.put("date", date);
		requestParams.put("id", lineId);
		// lineId is autoboxed to Integer, which doInBackground reads back by casting params[0].
		new GetList(this).execute(lineId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private TextView lineNameText;
	private TextView stationText;
	private TextView dateText;
	private int lineId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.line_carowner_apply_fragment,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.carowner_apply_list);
		lineNameText = (TextView) rootView
				.findViewById(R.id.line_apply_lineName_text);
		stationText = (TextView) rootView
				.findViewById(R.id.line_apply_station_text);
		dateText = (TextView) rootView.findViewById(R.id.line_apply_date_text);
		refreshBar = (RelativeLayout) rootView.findViewById(R.id.refresh_bar);
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);

		refreshArea = (LinearLayout) rootView
				.findViewById(R.id.common_refresh_area);

		refreshArea.setOnClickListener(new RefreshClickListener(this));

		listView.setOnItemClickListener(new OrderItemClickListener(this));

		// Loads as soon as the views exist. A visibility hint that arrived before this point was
		// skipped because lineNameText was still null.
		loadApplyList();

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint can be called before onCreateView, so a load starts only when
		// becoming visible and only after the header views are bound.
		if (isVisibleToUser) {
			if (lineNameText != null) {
				loadApplyList();
			}
		}
	}

	static class RefreshClickListener implements View.OnClickListener {
	final LineCarownerApplyFragMent fragment;
	
	RefreshClickListener(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
			fragment.loadApplyList();
	}
	
}

	static class OrderItemClickListener
			implements AdapterView.OnItemClickListener {
	final LineCarownerApplyFragMent fragment;

	OrderItemClickListener(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Looks up the row's map by the row id. The map must contain orderId and lineId whose
		// string forms parse as int, or parseInt throws NumberFormatException.
		Map itemMap = (Map) parent.getItemAtPosition((int) id);
		Intent intent = new Intent();
		intent.putExtra("order_id",
				Integer.parseInt(itemMap.get("orderId").toString()));
		intent.putExtra("line_id",
				Integer.parseInt(itemMap.get("lineId").toString()));
		intent.setClass(fragment.getActivity(), OrderDetailActivity.class);
		fragment.startActivity(intent);
	}
	}

   static class GetList extends AsyncTask {
	final LineCarownerApplyFragMent fragment;
	ProgressDialogStyle progressDialog;

	GetList(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   // The line id passed to execute arrives as params[0]. The second argument is always 4.
	   return new UserLineApi().getApplyList((Integer)params[0], 4);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   try {
			// Both branches install a new adapter built with requestParams. A failure uses an
			// empty list so that the previous rows disappear.
			if (requestResult.isCorrect()) {
				
				List list = (List) requestResult
						.getObj("applyList");
				
				LineCarownerApplyAdapter adapter = new LineCarownerApplyAdapter(
						fragment.getActivity(), list, fragment.requestParams);

				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
				
				adapter.notifyDataSetChanged();
				// Asks the list's parent to lay out again, so the container is remeasured for the
				// new number of rows.
				fragment.listView.getParent().requestLayout();
			}else{
				List list = new ArrayList();
				LineCarownerApplyAdapter adapter = new LineCarownerApplyAdapter(
						fragment.getActivity(), list, fragment.requestParams);
				fragment.listView.setAdapter(adapter);
				
				adapter.notifyDataSetChanged();
				fragment.listView.getParent().requestLayout();
			}
			// Reached only if nothing above throws. The catch block only prints the stack trace.
			progressDialog.dismiss();
			fragment.refreshButton.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   // Runs on the UI thread before the fetch. It starts the refresh animation that
	   // onPostExecute stops.
	   progressDialog.setMessage("正在获取信息...");
	   fragment.refreshButton.start();
	   }
	}
}
