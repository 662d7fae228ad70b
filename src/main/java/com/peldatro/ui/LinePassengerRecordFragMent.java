/*
 * Lists the current user's order records. They are fetched with UserLineApi.getAllOrder by
 * username and role and shown through LinePassengerApplyLogAdapter. The fetch runs in onResume
 * rather than in onCreateView, so the list is requested again every time the fragment resumes. A
 * tap on the reload layout fetches once more. Tapping a row opens OrderDetailActivity with the
 * order and line ids held in that row's ViewHolder.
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
import com.peldatro.ui.adapter.LinePassengerApplyLogAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinePassengerRecordFragMent extends Fragment {
	ListView listView;
	CommonRefreshButton refreshButton;
	private LinearLayout m_ReloadLayout;
	private RelativeLayout refreshContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.line_passenger_record, container,
				false);
		listView = (ListView) v.findViewById(R.id.recordListView);
		refreshContainer = (RelativeLayout) v.findViewById(R.id.refreshContainer);
		refreshButton = new CommonRefreshButton(this.getActivity(), refreshContainer);
		m_ReloadLayout = (LinearLayout) v.findViewById(R.id.fragmentReloadLayout);
		// Reload only starts a new fetch; the list view and refresh button already exist, because
		// onResume, which does the first load, runs after onCreateView.
		m_ReloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadLines();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// The holder comes from the row's view tag, so the adapter must tag each row with
				// a holder carrying orderId and lineId.
				LinePassengerApplyLogAdapter.ViewHolder holder = (LinePassengerApplyLogAdapter.ViewHolder) view
						.getTag();
				intent = new Intent(getActivity(),OrderDetailActivity.class);
				intent.putExtra("order_id", holder.orderId);
				intent.putExtra("line_id", holder.lineId);
				getActivity().startActivity(intent);
			}
		});
        return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A new task is created per call because an AsyncTask runs only once; its constructor shows
	 * the progress dialog right away.
	 */
	public final void loadLines() {
		new GetCarList(this).execute();
	}

	class GetCarList extends AsyncTask {

		ProgressDialogStyle progressDialog;
		final LinePassengerRecordFragMent fragment;

		GetCarList(LinePassengerRecordFragMent recordfragment) {
			super();
			fragment = recordfragment;
			progressDialog = ProgressDialogStyle.show(recordfragment.getActivity());
		}

		@Override
		protected Object doInBackground(Object values[]) {
			// Runs off the main thread; both the username and the role are read from
			// App.getCurrentUser at the moment the request is made.
			return new UserLineApi().getAllOrder(App.getCurrentUser().getUsername(), App.getCurrentUser().getRole());
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			super.onPostExecute(obj);
			try {
				if (result.isCorrect()) {
					// On success the adapter is built from the result's list entry and linked back
					// to this fragment. On failure an empty list replaces any earlier rows.
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.getObj("list");
					LinePassengerApplyLogAdapter adapter = new LinePassengerApplyLogAdapter(fragment.getActivity(), list);
					adapter.setFragment(fragment);
					listView.setAdapter(adapter);
				}else{
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					LinePassengerApplyLogAdapter adapter = new LinePassengerApplyLogAdapter(fragment.getActivity(), list);
					listView.setAdapter(adapter);
				}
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
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here means the first load happens on the first resume, and each return to this
		// screen reloads the records.
		loadLines();
	}  
	
}
