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
import com.peldatro.ui.adapter.LineCarownerActivateAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;

/**
 * Lists the current user's activated car-owner lines. It reloads on every resume and whenever the
 * refresh area is tapped.
 */
public class LineCarownerActivateFragMent extends Fragment {
	private View rootView;
	ListView listView;
	CommonRefreshButton refreshButton;
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	TextView emptyText;
	LineCarownerActivateAdapter adapter;
	
	/**
	 * Each call builds a new task because an AsyncTask can run only once. Its constructor shows
	 * the progress dialog, so call this on the main thread.
	 */
	public final void loadCarList(){
		new LineCarownerActivateFragMent$GetCarList(this).execute(new String[0]);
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
		rootView = inflater.inflate(R.layout.line_carowner_activate_fragment,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.activate_list_line);
		refreshBar = (RelativeLayout) rootView.findViewById(R.id.refresh_bar);
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);

		refreshArea = (LinearLayout) rootView
				.findViewById(R.id.common_refresh_area);
		emptyText = (TextView) rootView
				.findViewById(R.id.line_activate_empty_text);
		refreshArea.setOnClickListener(new LineCarownerActivateFragMent$1(this));

		listView.setOnItemClickListener(new LineCarownerActivateFragMent$2(this));

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// The reload is started before super.onResume(), so every return to this fragment fetches
		// a fresh list.
		loadCarList();
		super.onResume();
	}
}
