/*
 * Shows the current user's own passenger lines in a list. The data is fetched in the background
 * with UserLineApi and rebuilt into a LinePassengerMyLineAdapter. onCreateView wires the views and
 * starts the first fetch, and a tap on the reload layout fetches again. Tapping a row opens
 * PassengerDetailActivity for that line. A long press asks for confirmation and then runs
 * UpdateState, which shows the server message and, on success, calls loadLines so the list is
 * fetched anew.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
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
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LinePassengerMyLineAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LinePassengerMyLineFragMent extends Fragment {
	ListView listView;
	CommonRefreshButton refreshButton;
	private LinearLayout m_ReloadLayout;
	private RelativeLayout refreshContainer;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.line_passenger_my_line,container, false);
		listView = (ListView) view.findViewById(R.id.listView);
		
		refreshContainer = (RelativeLayout) view.findViewById(R.id.refreshContainer);
		// The refresh button lives in refreshContainer; GetCarList starts its animation before the
		// request and stops it once the adapter is set.
		refreshButton = new CommonRefreshButton(this.getActivity(), refreshContainer);
		
		m_ReloadLayout = (LinearLayout) view
				.findViewById(R.id.fragmentReloadLayout);
		m_ReloadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadLines();
			}
		});
		// The first fetch starts only after listView and refreshButton are assigned, because
		// GetCarList touches both when it starts and when it finishes.
		loadLines();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// The row's ViewHolder is read from its view tag, so this relies on the adapter
				// tagging each row view with a holder that carries lineId.
				LinePassengerMyLineAdapter.ViewHolder holder = (LinePassengerMyLineAdapter.ViewHolder) view
						.getTag();
				intent = new Intent(getActivity(),PassengerDetailActivity.class);
				intent.putExtra("id", holder.lineId);
				// is_self is set to true because this list is the one fetched for the current
				// user's own username.
				intent.putExtra("is_self", true);
				getActivity().startActivity(intent);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The row data is a map. Its id entry goes through toString and Integer.parseInt,
				// so a missing id, or one that is not an integer string, throws inside the confirm
				// handler.
				final Map<String, Object> itemAtPosition = (Map<String, Object>) parent.getItemAtPosition(position);
				MsgDialog.showMessageWithActions(getActivity(), "操作确认", "您将删除此线路",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Arguments follow the order UpdateState reads them in: line id, state
						// value 4, list position, then null for the map passed to
						// updatePassengerline.
						new UpdateState(LinePassengerMyLineFragMent.this).execute(Integer.parseInt(itemAtPosition.get("id").toString()), 4, position,null);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
        return view;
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
	public void onPause() {
		
		super.onPause();
	}
	
	/**
	 * Each call builds a new GetCarList because an AsyncTask instance can run only once; its
	 * constructor shows the progress dialog immediately.
	 */
	public final void loadLines() {
		new GetCarList(this).execute();
	}

	class GetCarList extends AsyncTask {

		ProgressDialogStyle progressDialog;
		final LinePassengerMyLineFragMent fragment;

		GetCarList(LinePassengerMyLineFragMent linepassengermylinefragment) {
			super();
			fragment = linepassengermylinefragment;
			progressDialog = ProgressDialogStyle.show(linepassengermylinefragment.getActivity());
		}

		@Override
		protected Object doInBackground(Object values[]) {
			return new UserLineApi().getMyPassengerLine(App.getCurrentUser().getUsername());
		}
		
		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			super.onPostExecute(obj);
			try {
				LinePassengerMyLineAdapter adapter;
				// On failure an empty list adapter is installed, so old rows are cleared rather
				// than left on screen.
				if (result.isCorrect()) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.getObj("myLineList");
					adapter = new LinePassengerMyLineAdapter(fragment.getActivity(), list);
					adapter.setFragment(fragment);
					listView.setAdapter(adapter);
				}else{
					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					adapter = new LinePassengerMyLineAdapter(fragment.getActivity(), list);
					adapter.setFragment(fragment);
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
	
	
	/**
	 * Sends a state change for one line and, when the server accepts it, reloads the whole list
	 * instead of editing the adapter in place.
	 */
	class UpdateState extends AsyncTask {

		ProgressDialogStyle progressDialog;
		final LinePassengerMyLineFragMent fragment;
		
		private int position;
		private int state;

		UpdateState(LinePassengerMyLineFragMent linepassengermylinefragment) {
			super();
			fragment = linepassengermylinefragment;
			progressDialog = ProgressDialogStyle.show(linepassengermylinefragment.getActivity());
		}

		@Override
		protected Object doInBackground(Object values[]) {
			// values must hold at least four entries: an Integer id, an Integer state, an Integer
			// position, and a Map or null. Any other type throws ClassCastException on the
			// background thread.
			this.position = (Integer)values[2];
			this.state = (Integer)values[1];
			return new UserLineApi().updatePassengerline(App.getCurrentUser().getUsername(), (Integer)values[0], (Integer)values[1], (Map) values[3]);
		}
		
		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult) obj;
			super.onPostExecute(obj);
			try {
				if (result.isCorrect()) {
					Toast.makeText(fragment.getActivity(), result.getMsg(),
							Toast.LENGTH_SHORT).show();
					// loadLines starts a fresh GetCarList, which opens its own progress dialog;
					// this task's dialog is dismissed just after.
					loadLines();
				}else {
					Toast.makeText(fragment.getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在操作...");
			progressDialog.show();
		}   
	}
}
