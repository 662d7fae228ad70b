/*
 * Lists the current user's own car-owner lines from getMyCarLine, and reloads them on resume and
 * on taps of the refresh area. Tapping a row opens CarownerDetailActivity for that line. A long
 * press offers deletion: a confirmation dialog's confirm listener runs UpdateState with the row's
 * id and state 4. When UpdateState succeeds it calls loadCarList so the list is fetched again;
 * when it fails it shows the server message in a toast. The listeners are static nested classes
 * that hold the fragment explicitly, and the dialog listeners reach it through the long-click
 * listener that created them.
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
import com.peldatro.ui.adapter.LineCarownerMyLineAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LineCarownerMyLineFragMent extends Fragment {

	ListView listView;
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	CommonRefreshButton refreshButton;
	
	/**
	 * Each call builds a new task because an AsyncTask runs only once. Each task shows its own
	 * progress dialog.
	 */
	public final void loadCarList(){
		new GetCarList(this).execute(new String[0]);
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
		refreshArea.setOnClickListener(new RefreshClickListener(this));
		
		listView.setOnItemClickListener(new LineItemClickListener(this));

		// A long press on a row goes to the delete confirmation instead of the detail screen.
		listView.setOnItemLongClickListener(new DeleteLineLongClickListener(this));
		
		return rootView;
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Loads before super.onResume. onCreateView has already bound listView and refreshButton,
		// which GetCarList writes to.
		loadCarList();
		super.onResume();
	}
	

	static class RefreshClickListener implements View.OnClickListener {
	final LineCarownerMyLineFragMent fragment;
	
	RefreshClickListener(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
			fragment.loadCarList();
	}
	
}

	static class LineItemClickListener
			implements AdapterView.OnItemClickListener {
	final LineCarownerMyLineFragMent fragment;

	LineItemClickListener(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row view's tag must be the adapter's ViewHolder. Its lineId picks the line to open.
		LineCarownerMyLineAdapter.ViewHolder viewHolder = (LineCarownerMyLineAdapter.ViewHolder)
		view.getTag();
		Intent intent = new Intent(fragment.getActivity(),
				CarownerDetailActivity.class);
		intent.putExtra("id", viewHolder.lineId);
		intent.putExtra("is_self", true);
		fragment.getActivity().startActivity(intent);
	}
	}

   static class DeleteLineLongClickListener
			implements AdapterView.OnItemLongClickListener {
	final LineCarownerMyLineFragMent fragment;

	DeleteLineLongClickListener(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// The row's map must hold an "id" entry, which DeleteConfirmListener parses when the user
		// confirms.
		Map itemMap = (Map) parent.getItemAtPosition(position);
		MsgDialog.showMessageWithActions(
				fragment.getActivity(), "操作确认",
				"您将删除此线路",
				new DeleteConfirmListener(
						this, itemMap, position),
				new DeleteCancelListener(
						this));
		// Returning true consumes the long press, so the release does not also trigger the item
		// click.
		return true;
	}
}

	static class DeleteConfirmListener implements
			DialogInterface.OnClickListener {
	/**
	 * Back-reference through which the fragment is reached when the task is started.
	 */
	final DeleteLineLongClickListener outer;
	private final Map itemMap;
	private final int position;

	DeleteConfirmListener(DeleteLineLongClickListener outer,
			Map itemMap, int position) {
		this.outer = outer;
		this.itemMap = itemMap;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		(new UpdateState(outer.fragment)).execute(Integer.parseInt(itemMap.get("id")
				.toString()), 4, position, null);
		// The task runs asynchronously, so the dialog closes as soon as the task starts. The
		// arguments are the row id, state 4, the position and a null map, in the index order that
		// UpdateState.doInBackground reads.
		dialog.dismiss();
	}

}

	static class DeleteCancelListener implements
			DialogInterface.OnClickListener {
	final DeleteLineLongClickListener outer;

	DeleteCancelListener(DeleteLineLongClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Cancelling only closes the dialog. No request is sent and the list is unchanged.
		dialog.dismiss();
	}

}

   static class GetCarList extends AsyncTask {
	final LineCarownerMyLineFragMent fragment;
	/**
	 * Shown when the task is built in loadCarList. It is dismissed in onPostExecute when no
	 * exception occurs.
	 */
	ProgressDialogStyle progressDialog;

	GetCarList(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().getMyCarLine(userName);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			// On success the "myCarLine" list backs a new adapter. On failure an empty adapter
			// replaces the old rows without any message, unlike the delete path.
			if (requestResult.isCorrect()) {
				List list = (List) requestResult
						.getObj("myCarLine");
				LineCarownerMyLineAdapter adapter = new LineCarownerMyLineAdapter(
						fragment.getActivity(), list);
				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
				
			}else{
				List list = new ArrayList();
				LineCarownerMyLineAdapter adapter = new LineCarownerMyLineAdapter(
						fragment.getActivity(), list);
				adapter.setFragment(fragment);
				fragment.listView.setAdapter(adapter);
			}
			// Reached only if nothing above throws. Otherwise the dialog and the refresh animation
			// stay active.
			progressDialog.dismiss(); 
			fragment.refreshButton.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   progressDialog.setMessage("正在获取...");
	   // Runs on the UI thread before the fetch. It starts the animation that onPostExecute stops.
	   fragment.refreshButton.start();
	   }
	}

   static class UpdateState extends AsyncTask {
	final LineCarownerMyLineFragMent fragment;
	ProgressDialogStyle progressDialog;
	private int state;
	private int position;

	UpdateState(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	   // Shown at construction in the confirm listener. onPreExecute sets its message and calls
	   // show again.
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   // params[2] is kept in position and params[1] in state. params[0] and params[3] go only to
	   // the API.
	   position = (Integer)params[2];
	   state = (Integer)params[1];
	   // The current user's username identifies the owner. params[0] to params[2] must be Integer,
	   // while params[3] may be null because casting null to Map succeeds.
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().updateCarline(userName, (Integer)params[0], (Integer)params[1], (Map)params[3]);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			if (requestResult.isCorrect()) {
				// Success reloads the whole list from the server instead of removing the row
				// locally. The reload runs as a separate GetCarList task with its own dialog.
				fragment.loadCarList();
			}else{
				// Failure leaves the list untouched and shows the server's message briefly.
				Toast.makeText(fragment.getActivity(), requestResult.getMsg(), Toast.LENGTH_SHORT).show();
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
