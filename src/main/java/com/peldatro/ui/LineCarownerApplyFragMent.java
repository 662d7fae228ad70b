package com.peldatro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.ui.widgets.CommonRefreshButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows applications for one line, identified by the "id" extra of the hosting activity's intent.
 * It loads when the view is created and again whenever the page becomes visible.
 */
public class LineCarownerApplyFragMent extends Fragment {
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	private View rootView;
	public ListView listView;
	CommonRefreshButton refreshButton;
	Map requestParams;

	/**
	 * Reads the line id, name, station and date from the activity's intent extras on every call,
	 * so those extras must be present. The same values fill the header and requestParams, which is
	 * handed to the adapter.
	 */
	public final void loadApplyList() {
		this.lineId = this.getActivity().getIntent().getExtras().getInt("id");
		String lineName = this.getActivity().getIntent().getExtras()
				.getString("lineName");
		String station = this.getActivity().getIntent().getExtras()
				.getString("station");
		String date = this.getActivity().getIntent().getExtras()
				.getString("date");

		lineNameText.setText(lineName);
		stationText.setText(station);
		dateText.setText(date);

		requestParams = new HashMap();
		requestParams.put("lineName", lineName);
		requestParams.put("station", station);
		requestParams.put("date", date);
		requestParams.put("id", lineId);
		// The line id is the task's only parameter.
		new LineCarownerApplyFragMent$GetList(this).execute(lineId);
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

		refreshArea.setOnClickListener(new LineCarownerApplyFragMent$1(this));

		listView.setOnItemClickListener(new LineCarownerApplyFragMent$2(this));

		// The load runs only after the header views are bound, because loadApplyList writes into
		// them.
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

	/**
	 * This can be called before onCreateView. lineNameText stays null until the view exists, so
	 * the first load is left to onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if (lineNameText != null) {
				loadApplyList();
			}
		}
	}
}
