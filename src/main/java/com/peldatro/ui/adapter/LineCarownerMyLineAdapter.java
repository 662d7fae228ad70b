/*
 * Lists the owner's lines with a name, a start--end route and a schedule, and gives each row a
 * state toggle and a search button. A schedule is either startDate plus time when weekPeriod is
 * "0", or the text from GroundPublisherActivity.formatWeekdays plus time. Lines whose lineState is
 * 0 go through a MsgDialog confirmation and are sent with newState 1. Other lines are sent with
 * newState 0, and dated ones first collect date and time values from an OperateDialog. UpdateState
 * posts these through updateCarline, and on success patches lineState in the shared list and
 * refreshes. Search calls searchPsgLineByCarLine on a plain Thread, caches the result under
 * "searchListMap" and starts SearchLineActivity, or toasts the error on the UI thread.
 */
package com.peldatro.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LineCarownerMyLineFragMent;
import com.peldatro.ui.SearchLineActivity;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.OperateDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineCarownerMyLineAdapter extends BaseAdapter {

	/**
	 * Rows must be HashMaps holding id, lineName, weekPeriod, startKey, endKey, startTime and
	 * lineState, plus startDate when weekPeriod is "0". UpdateState writes into these rows in
	 * place.
	 */
	List list;
	private LayoutInflater inflater;
	Context context;
	LineCarownerMyLineFragMent fragment;

	public LineCarownerMyLineAdapter(Context context, List list) {
		this.list = list;
		this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.context = context;
	}

	public final void setFragment(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myline, null);
		}
		
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtVLine);
			viewHolder.routeView = (TextView) convertView.findViewById(R.id.txtVRoute);
			viewHolder.scheduleView = (TextView) convertView.findViewById(R.id.txtVSchedule);
			viewHolder.toggleButton = (Button) convertView.findViewById(R.id.btnClose);
			viewHolder.searchButton = (Button) convertView.findViewById(R.id.btnSearch);
			convertView.setTag(viewHolder);
		}

		viewHolder.lineId = Integer.parseInt(((HashMap)list.get(position)).get("id").toString());
		
		String carlineName = ((HashMap)list.get(position)).get("lineName").toString();
		String weekPeriod = ((HashMap)list.get(position)).get("weekPeriod").toString();
		String lineStartKey = ((HashMap)list.get(position)).get("startKey").toString();
		String lineEndKey = ((HashMap)list.get(position)).get("endKey").toString();
		String startTime = ((HashMap)list.get(position)).get("startTime").toString();
		// weekPeriod "0" marks a dated line; any other value must parse as an int for
		// formatWeekdays.
		if(weekPeriod.equals("0")){
			
			String date = ((HashMap)list.get(position)).get("startDate").toString();
			// Removes the last three characters of startTime, so "07:30:00" displays as "07:30".
			viewHolder.scheduleView.setText(date + "  " + startTime.substring(0, startTime.length()-3));
		}else{
			String weekPeriodStr =GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
			viewHolder.scheduleView.setText(weekPeriodStr + " " + startTime.substring(0, startTime.length() - 3));
		}
		
		viewHolder.nameView.setText(carlineName);
		viewHolder.routeView.setText(lineStartKey + "--" + lineEndKey);
		int state = Integer.parseInt(((HashMap)list.get(position)).get("lineState").toString());
		int lineId = Integer.parseInt(((HashMap)list.get(position)).get("id").toString());
		
		// Maps the current state to the requested one: state 0 gives 1, and any other state, e.g.
		// 2, gives 0.
		int newState = 0;
		if(state == 0) {
			viewHolder.toggleButton.setText("\u5173\u95ed");
			newState = 1;
		} else {
			viewHolder.toggleButton.setText("\u6fc0\u6d3b");
		}
		// position is captured so that UpdateState can patch exactly this row after the server
		// accepts the change.
		viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(this, state, weekPeriod, lineId, newState, position));
		
		viewHolder.searchButton.setOnClickListener(new SearchClickListener(this, lineId));
		return convertView;
	}

	static class ToggleClickListener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(lineState != 0) {
				if(weekPeriod.equals("0")){
					// one-off line: ask for a new date and time before activating
					OperateDialog.showWithActions(adapter.context, "\u9009\u62e9\u65e5\u671f\u65f6\u95f4", "",
							new ActivateDateConfirmListener(this, lineId, newState, position),
							new ActivateDateCancelListener(this));

				}else{
					// The argument order (lineId, newState, position, extras) matches params[0] to
					// params[3] in doInBackground; recurring lines send no extras.
					new UpdateState(adapter).execute(lineId, newState, position,null);
				}


			} else {

				// A state-0 line is only changed after the user confirms in this dialog.
				MsgDialog.showMessageWithActions(adapter.context, "\u64cd\u4f5c\u786e\u8ba4", "\u60a8\u7684\u64cd\u4f5c\u5c06\u5173\u95ed\u6b64\u7ebf\u8def",
						new CloseLineConfirmListener(this, lineId, newState, position),
						new CloseLineCancelListener(this));
			}


		}


		private final int lineState;
		private final String weekPeriod;
		private final int lineId;
		private final int newState;
		private final int position;
		final LineCarownerMyLineAdapter adapter;


		ToggleClickListener(LineCarownerMyLineAdapter adapter, int lineState, String weekPeriod, int lineId, int newState, int position) {
			this.adapter = adapter;
			this.lineState = lineState;
			this.weekPeriod = weekPeriod;
			this.lineId = lineId;
			this.newState = newState;
			this.position = position;
		}
	}

	static class ActivateDateConfirmListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			OperateDialog d = (OperateDialog)dialog;
			Map extras = d.getDateTimeValues();
			// The date and time values picked in the dialog travel as the extras map of
			// updateCarline.
			new UpdateState(owner.adapter).execute(lineId, newState, position,extras);
			dialog.dismiss();
		}

		private final int lineId;
		private final int newState;
		private final int position;
		final ToggleClickListener owner;

		ActivateDateConfirmListener(ToggleClickListener owner, int lineId, int newState, int position) {
			this.owner = owner;
			this.lineId = lineId;
			this.newState = newState;
			this.position = position;
		}
	}

	static class ActivateDateCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		final ToggleClickListener owner;

		ActivateDateCancelListener(ToggleClickListener owner) {
			this.owner = owner;
		}
	}

	static class CloseLineConfirmListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming this dialog sends null extras, the same as the recurring-line path.
			new UpdateState(owner.adapter).execute(lineId, newState,position,null);
			dialog.dismiss();
		}

		private final int lineId;
		private final int newState;
		private final int position;

		final ToggleClickListener owner;

		CloseLineConfirmListener(ToggleClickListener owner, int lineId, int newState, int position) {
			this.owner = owner;
			this.lineId = lineId;
			this.newState = newState;
			this.position = position;
		}
	}

	static class CloseLineCancelListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

		final ToggleClickListener owner;

		CloseLineCancelListener(ToggleClickListener owner) {
			this.owner = owner;
		}
	}

	static class SearchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The dialog and its message are set up on the UI thread before the worker thread
			// starts; the worker dismisses it.
			final ProgressDialogStyle progressDialog = ProgressDialogStyle.show(adapter.context);
			ProgressDialogStyle.setMessage("\u6b63\u5728\u641c\u7d22\u5339\u914d\u7ebf\u8def...");
			new Thread(new SearchMatchingLines(this, lineId, progressDialog)).start();
			progressDialog.show();
		}

		private final int lineId;
		final LineCarownerMyLineAdapter adapter;

		SearchClickListener(LineCarownerMyLineAdapter adapter, int lineId) {
			this.adapter = adapter;
			this.lineId = lineId;
		}
	}

	static class SearchMatchingLines implements java.lang.Runnable {

		@Override
		public void run() {
			UserLineApi userLineApi = new UserLineApi();
			// Runs on the worker thread started by SearchClickListener, so this network call is
			// off the UI thread.
			RequestResult result = userLineApi.searchPsgLineByCarLine(lineId);

			if(result.isCorrect()) {
				List reslist = (List) result.getObj("psgLines");
				// The results reach SearchLineActivity only through this app cache key; the Intent
				// carries no extras.
				App.getCache().put("searchListMap", reslist);

				Intent intent = new Intent();
				intent.setClass(owner.adapter.context, SearchLineActivity.class);
				owner.adapter.context.startActivity(intent);

			} else {
				((Activity)owner.adapter.context).runOnUiThread(new SearchFailedToast(this, result));

			}

			// Dismissed after either branch, from the worker thread.
			progressDialog.dismiss();
		}

		private final int lineId;
		private final ProgressDialogStyle progressDialog;
		final SearchClickListener owner;

		SearchMatchingLines(SearchClickListener owner, int lineId, ProgressDialogStyle progressDialog) {
			this.owner = owner;
			this.lineId = lineId;
			this.progressDialog = progressDialog;
		}
	}

	static class SearchFailedToast implements java.lang.Runnable {

		@Override
		public void run() {
			Toast.makeText(owner.owner.adapter.context, result.getMsg(), Toast.LENGTH_SHORT).show();
		}

		private final RequestResult result;

		final SearchMatchingLines owner;

		SearchFailedToast(SearchMatchingLines owner, RequestResult result) {
			this.owner = owner;
			this.result = result;
		}
	}

	/**
	 * position and newState are stored in doInBackground and read in onPostExecute, which
	 * AsyncTask runs after the background step completes.
	 */
	static class UpdateState extends AsyncTask {
		ProgressDialogStyle progressDialog;
		private int position;
		private int newState;

		final LineCarownerMyLineAdapter adapter;

		UpdateState(LineCarownerMyLineAdapter adapter) {
			this.adapter = adapter;
			progressDialog = ProgressDialogStyle.show(adapter.context);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			position = (Integer)params[2];
			newState = (Integer)params[1];

			UserLineApi userLineApi = new UserLineApi();

			// Null for closing and for recurring lines; it holds the OperateDialog values for
			// dated activations.
			Map extras = ((Map)params[3]);

			RequestResult result = userLineApi.updateCarline(App
						.getCurrentUser().getUsername(), (Integer) params[0],
						(Integer) params[1], extras);
			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("\u6b63\u5728\u64cd\u4f5c...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Object obj) {
			RequestResult result = (RequestResult)obj;
			super.onPostExecute(result);

			// On success the fragment reload is requested and the local row is patched at once, so
			// the button label flips without waiting for the reload.
			if (result.isCorrect()) {
				if (adapter.fragment != null) {
					adapter.fragment.loadCarList();
					adapter.notifyDataSetChanged();
				}

				Toast.makeText(adapter.context,result.getMsg(), Toast.LENGTH_SHORT).show();

				((HashMap)adapter.list.get(position)).put("lineState", newState);
				adapter.notifyDataSetChanged();

			} else {
				Toast.makeText(adapter.context, result.getMsg(), Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed whether the update succeeded or failed.
			progressDialog.dismiss();
		}
	}

    /**
     * Kept as the row view's tag; lineId is refreshed on every bind, while state stays at its
     * constructor value.
     */
    public static class ViewHolder {
        public int lineId;
        final LineCarownerMyLineAdapter adapter;
        public int state;
        public TextView nameView;
        public TextView routeView;
        public TextView scheduleView;
        public Button toggleButton;
        public Button searchButton;

        public ViewHolder(LineCarownerMyLineAdapter adapter) {
            this.adapter = adapter;
            state = 0;
            nameView = null;
            routeView = null;
            scheduleView = null;
            toggleButton = null;
            searchButton = null;
        }
    }
}
