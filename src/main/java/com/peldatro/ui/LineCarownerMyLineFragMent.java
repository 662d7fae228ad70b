package com.peldatro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.peldatro.R;
import com.peldatro.ui.widgets.CommonRefreshButton;

/**
 * Lists the current user's own car-owner lines. A tap opens the details, a long press offers
 * deletion, and the list reloads on each resume.
 */
public class LineCarownerMyLineFragMent extends Fragment {

	ListView listView;
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	CommonRefreshButton refreshButton;
	
	public final void loadCarList(){
		new LineCarownerMyLineFragMent$GetCarList(this).execute(new String[0]);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.line_carowner_myline_fragment,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.carowner_myline_list);
		refreshBar = (RelativeLayout) rootView.findViewById(R.id.refresh_bar);
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);

		refreshArea = (LinearLayout) rootView.findViewById(R.id.common_refresh_area);
		refreshArea.setOnClickListener(new LineCarownerMyLineFragMent$1(this));
		
		listView.setOnItemClickListener(new LineCarownerMyLineFragMent$2(this));

		listView.setOnItemLongClickListener(new LineCarownerMyLineFragMent$3(this));
		
		return rootView;
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// This runs before super.onResume(). A successful UpdateState also calls loadCarList
		// again.
		loadCarList();
		super.onResume();
	}
	
}
