/*
 * Shows the current user's car-owner lines returned by getCarActivatLine in a list, and reloads
 * them each time the fragment resumes or the refresh area is tapped. onCreateView binds the views
 * and attaches the listeners. loadCarList starts a GetCarList task, which fetches on a background
 * thread and then, on the UI thread, replaces the list's adapter and shows or hides the empty
 * text. Tapping a row opens CarownerDetailActivity for that row's line with is_self set to true.
 * The task writes straight into the fragment's listView, emptyText, adapter and refreshButton
 * fields, so onCreateView must have run before a load finishes.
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

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.adapter.LineCarownerActivateAdapter;
import com.peldatro.ui.widgets.CommonRefreshButton;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.ArrayList;
import java.util.List;

public class LineCarownerActivateFragMent extends Fragment {
	private View rootView;
	ListView listView;
	CommonRefreshButton refreshButton;
	private RelativeLayout refreshBar;
	private LinearLayout refreshArea;
	TextView emptyText;
	LineCarownerActivateAdapter adapter;
	
	/**
	 * A new task is built on each call because an AsyncTask instance can be executed only once.
	 * Overlapping calls each run their own task with its own dialog.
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
		rootView = inflater.inflate(R.layout.line_carowner_activate_fragment,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.activate_list_line);
		refreshBar = (RelativeLayout) rootView.findViewById(R.id.refresh_bar);
		refreshButton = new CommonRefreshButton(getActivity(), refreshBar);

		refreshArea = (LinearLayout) rootView
				.findViewById(R.id.common_refresh_area);
		emptyText = (TextView) rootView
				.findViewById(R.id.line_activate_empty_text);
		refreshArea.setOnClickListener(new RefreshClickListener(this));

		listView.setOnItemClickListener(new LineItemClickListener(this));

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// Loads before super.onResume. By this point onCreateView has bound the views that the
		// task's result writes into.
		loadCarList();
		super.onResume();
	}

	/**
	 * Static nested listener that holds the fragment explicitly, so tapping the refresh area
	 * reruns the same load as onResume.
	 */
	static class RefreshClickListener implements View.OnClickListener {
	final LineCarownerActivateFragMent fragment;
	
	RefreshClickListener(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
			fragment.loadCarList();
	}
	
}

	static class LineItemClickListener
			implements AdapterView.OnItemClickListener {
	final LineCarownerActivateFragMent fragment;

	LineItemClickListener(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row view's tag must be the adapter's ViewHolder. Its lineId, not the click position,
		// picks the line that is opened.
		LineCarownerActivateAdapter.ViewHolder viewHolder = (LineCarownerActivateAdapter.ViewHolder)
		view.getTag();

		Intent intent = new Intent(fragment.getActivity(),
				CarownerDetailActivity.class);
		intent.putExtra("id", viewHolder.lineId);
		intent.putExtra("is_self", true);
		fragment.getActivity().startActivity(intent);
	}
	}

   /**
    * Raw AsyncTask whose parameters are ignored. The result handed to onPostExecute is the
    * RequestResult from the API call.
    */
   static class GetCarList extends AsyncTask {
	final LineCarownerActivateFragMent fragment;
	ProgressDialogStyle progressDialog;

	GetCarList(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	   // The dialog is shown here, on the calling thread, when loadCarList builds the task.
	   // onPreExecute only sets its message afterwards.
	   progressDialog = ProgressDialogStyle.show(fragment.getActivity());
	   }
	
	@Override
	protected Object doInBackground(Object params[]) {
	   String userName = App.getCurrentUser().getUsername();
	   return new UserLineApi().getCarActivatLine(userName);
	   }
	
	@Override
	protected void onPostExecute(Object result) {
	   RequestResult requestResult = (RequestResult)result;
	   super.onPostExecute(requestResult);
	   try {
			// On success, the "carActivatList" list backs a new adapter and the empty text is
			// hidden. On failure, an empty adapter clears the old rows and the empty text is
			// shown, set to the server message only when the code is 4000.
			if (requestResult.isCorrect()) {
				
				List list = (List) requestResult
						.getObj("carActivatList");
				
				fragment.adapter = new LineCarownerActivateAdapter(
						fragment.getActivity(), list);

				fragment.adapter.setFragment(fragment);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.GONE);
			}else{
				List list = new ArrayList();
				fragment.adapter = new LineCarownerActivateAdapter(
						fragment.getActivity(), list);
				fragment.listView.setAdapter(fragment.adapter);
				fragment.emptyText.setVisibility(View.VISIBLE);
				if(requestResult.getCode()==4000){
					fragment.emptyText.setText(requestResult.getMsg());
				}
			}
			// The dialog and refresh animation are stopped here only when nothing above throws;
			// the catch block stops them too.
			progressDialog.dismiss();
			fragment.refreshButton.stop();
		} catch (Exception e) {
			// Any exception in the try lands here. The list is then left as it was.
			e.printStackTrace();
			progressDialog.dismiss();
			fragment.refreshButton.stop();
			// Code 4000 carries a server message to display, on a failure result too. Any other
			// error shows the fixed fallback text.
			if(requestResult.getCode()==4000){
				fragment.emptyText.setText(requestResult.getMsg());
			}
			else{
				fragment.emptyText.setText("亲，暂时没有新的行程哦，您可以查找适合您的乘客线路，邀请乘客拼车。");
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	   // Runs on the UI thread before doInBackground. It starts the refresh animation that
	   // onPostExecute stops.
	   progressDialog.setMessage("正在获取...");
	   	fragment.refreshButton.start();
	   }
	}
}
