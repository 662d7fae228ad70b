/*
 * Lists a car owner's current routes, each row a map whose values are read as strings, and wires
 * three buttons per row: map view, passenger management, and a state button that closes the route
 * or confirms arrival. getView parses the row's fields, formats the date and time, and hands
 * copies of them to small listener objects that build Intents on click. The state button leads,
 * directly or after a confirmation dialog, to UpdateState, which sends the new state through
 * UserLineApi off the main thread and, on success, asks the attached fragment to reload.
 */
package com.peldatro.ui.adapter;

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
import com.peldatro.ui.DrivingMapManagerActivity;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LineCarownerActivateFragMent;
import com.peldatro.ui.LineCarownerManagerActivity;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;

/**
 * 当前线路数据适配器
 * 
 */
public class LineCarownerActivateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each element is a HashMap read through toString; getView needs keys id, lineName,
	 * weekPeriod, startKey, endKey, startTime, applyCount, orderCount, confirmCount and lineState,
	 * plus startDate when weekPeriod is 0.
	 */
	List lines;
	Context context;
	/**
	 * Optional; when set through setFragment, a successful state update calls its loadCarList to
	 * refresh the rows.
	 */
	LineCarownerActivateFragMent fragment;

	public LineCarownerActivateAdapter(Context context, List lines) {
		this.lines = lines;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public final void setFragment(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	}

	public int getCount() {
		return lines.size();
	}

	public Object getItem(int pos) {
		return lines.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_of_current_line_managered, null);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.customersButton = (Button) convertView.findViewById(R.id.act_customer_manager);
			holder.lineNameView = (TextView) convertView.findViewById(R.id.current_line_manage_name);
			holder.routeView = (TextView) convertView.findViewById(R.id.current_line_manage_from_to);
			holder.dateView = (TextView) convertView.findViewById(R.id.current_line_manage_date);
			holder.confirmButton = (Button) convertView.findViewById(R.id.act_confirm);
			holder.mapButton = (Button) convertView.findViewById(R.id.act_mapManager);
			convertView.setTag(holder);
		}

		// Numeric fields go through Integer.parseInt, so a non-numeric value throws
		// NumberFormatException while the row is being bound.
		holder.lineId = Integer.parseInt(((HashMap) lines.get(position)).get("id").toString());
		final String lineName = ((HashMap) lines.get(position)).get("lineName").toString();
		final String weekPeriod = ((HashMap) lines.get(position)).get("weekPeriod").toString();
		final String startKey = ((HashMap) lines.get(position)).get("startKey").toString();
		final String endKey = ((HashMap) lines.get(position)).get("endKey").toString();
		final String dateString;
		final String startTime = ((HashMap) lines.get(position)).get("startTime").toString();
		// A weekPeriod of 0 shows the fixed startDate; any other value is parsed as an integer and
		// formatted by GroundPublisherActivity.formatWeekdays.
		if (weekPeriod.equals("0")) {
			dateString = ((HashMap) lines.get(position)).get("startDate").toString();
			// The last three characters of startTime are dropped, so 08:30:00 is shown as 08:30;
			// startTime must be at least three characters long.
			holder.dateView.setText(dateString + "  " + startTime.substring(0, startTime.length() - 3));
		} else {
			dateString = GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
			holder.dateView.setText(dateString + "  " + startTime.substring(0, startTime.length() - 3));
		}

		// Holds the same trimmed start time, passed to both click listeners as the time part of
		// their date extra.
		final String createTime = startTime.substring(0, startTime.length() - 3);

		final String applyCount = ((HashMap) lines.get(position)).get("applyCount").toString();
		final String orderCount = ((HashMap) lines.get(position)).get("orderCount").toString();

		// 设置内容
		holder.lineNameView.setText(lineName);
		holder.routeView.setText(startKey + "--" + endKey);

		// 线路ID
		final int lineId = holder.lineId;

		// Shows the order count, then the pending application count: 3 orders and 2 applications
		// give "乘客管理( 3 | 2 )".
		holder.customersButton.setText("乘客管理( " + orderCount + " | " + applyCount + " )");
		if (Integer.parseInt(applyCount) > 0) {
			// 未处理申请乘车的数量大于0时
			holder.customersButton.setTextColor(context.getResources().getColor(R.color.scheduled_tab_text_bgcolor));
		} else {
			// 未处理申请乘车的数量为0，没有未处理操作
			holder.customersButton.setTextColor(context.getResources().getColor(R.color.gray_text));
		}

		// 线路状态：关闭线路或确认到达目的地
		final int confirmCount = Integer.parseInt(((HashMap) lines.get(position)).get("confirmCount").toString());
		final int lineState = Integer.parseInt(((HashMap) lines.get(position)).get("lineState").toString());
		final int id = Integer.parseInt(((HashMap) lines.get(position)).get("id").toString());

		// While lineState is 0, confirmCount picks between the confirm-arrival label and the close
		// label, matching the state that LineStateClickListener sends for the same count.
		if (lineState == 0) {
			// 线路尚未结束，可以操作
			holder.confirmButton.setEnabled(true);
			if (confirmCount > 0) {
				holder.confirmButton.setText("确认到达");
			} else {
				holder.confirmButton.setText("关闭");
			}
		} else {// 已到达目的地

			// 按钮不可以操作
			holder.confirmButton.setEnabled(false);

			holder.confirmButton.setText("已到达目的地");
		}

		// 地图轨迹
		holder.mapButton.setOnClickListener(new MapClickListener(this, lineName, weekPeriod, dateString,
				createTime, startKey, endKey, lineId, confirmCount, id));

		// 乘客管理
		holder.customersButton.setOnClickListener(new CustomerManagerClickListener(this, lineName, applyCount,
				weekPeriod, dateString, createTime, startKey, endKey, lineId, confirmCount, position));

		// 线路状态按钮监听
		holder.confirmButton.setOnClickListener(new LineStateClickListener(this, confirmCount, id));

		return convertView;
	}

	/**
	 * Opens DrivingMapManagerActivity with the route's name, date text, station text and ids; the
	 * date extra joins date and time with a space.
	 */
	static class MapClickListener implements android.view.View.OnClickListener {
		final LineCarownerActivateAdapter adapter;
		private final String lineName;
		private final String weekPeriod;
		private final String date;
		private final String time;
		private final String startKey;
		private final String endKey;
		private final int id;
		private final int confirmCount;
		private final int lineId;

		MapClickListener(LineCarownerActivateAdapter adapter, String lineName, String weekPeriod, String date, String time, String startKey, String endKey, int id, int confirmCount, int lineId) {
			super();
			this.adapter = adapter;
			this.lineName = lineName;
			this.weekPeriod = weekPeriod;
			this.date = date;
			this.time = time;
			this.startKey = startKey;
			this.endKey = endKey;
			this.id = id;
			this.confirmCount = confirmCount;
			this.lineId = lineId;
		}

		@Override
		public void onClick(View v) {
			Intent mapintent = new Intent();
			mapintent.putExtra("lineName", lineName);
			if (!weekPeriod.equals("0")) {
				// For weekly routes the last character of the formatted weekday text is dropped
				// before the time is appended; a fixed date is used whole.
				mapintent.putExtra("date", (new StringBuilder(String.valueOf(date.substring(0, date.length() - 1)))).append(" ").append(time).toString());
			} else {
				mapintent.putExtra("date", (new StringBuilder(String.valueOf(date))).append(" ").append(time).toString());
			}
			mapintent.putExtra("station", (new StringBuilder(String.valueOf(startKey))).append("--").append(endKey).toString());
			mapintent.putExtra("id", id);
			mapintent.putExtra("state", confirmCount);
			mapintent.putExtra("lineId", lineId);
			// The same route id travels under id, lineId and line_id, since getView passes one
			// parsed id for both constructor arguments.
			mapintent.putExtra("line_id", lineId);
			mapintent.setClass(adapter.context, com.peldatro.ui.DrivingMapManagerActivity.class);
			adapter.context.startActivity(mapintent);
		}
	}

	/**
	 * Opens LineCarownerManagerActivity for the route, with date and station text built as in
	 * MapClickListener.
	 */
	static class CustomerManagerClickListener implements android.view.View.OnClickListener {
		final LineCarownerActivateAdapter adapter;
		private final String lineName;
		private final String applyCount;
		private final String weekPeriod;
		private final String date;
		private final String time;
		private final String startKey;
		private final String endKey;
		private final int lineId;
		private final int confirmCount;
		private final int position;

		CustomerManagerClickListener(LineCarownerActivateAdapter adapter, String lineName, String applyCount, String weekPeriod, String date, String time, String startKey, String endKey, int lineId, int confirmCount, int position) {
			super();
			this.adapter = adapter;
			this.lineName = lineName;
			this.applyCount = applyCount;
			this.weekPeriod = weekPeriod;
			this.date = date;
			this.time = time;
			this.startKey = startKey;
			this.endKey = endKey;
			this.lineId = lineId;
			this.confirmCount = confirmCount;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(adapter.context, LineCarownerManagerActivity.class);
			intent.putExtra("lineName", lineName);
			// select = 1 is added only when there are pending applications; otherwise the extra is
			// absent.
			if (Integer.parseInt(applyCount) > 0) {
				intent.putExtra("select", 1);
			}
			if (!weekPeriod.equals("0")) {
				intent.putExtra("date", (new StringBuilder(String.valueOf(date.substring(0, date.length() - 1)))).append(" ").append(time).toString());
			} else {
				intent.putExtra("date", (new StringBuilder(String.valueOf(date))).append(" ").append(time).toString());
			}
			intent.putExtra("station", (new StringBuilder(String.valueOf(startKey))).append("--").append(endKey).toString());
			intent.putExtra("id", lineId);
			intent.putExtra("state", confirmCount);
			// Unlike id, this extra is a String read from the adapter's list at the saved position
			// when the click happens, not when the row was bound.
			intent.putExtra("lineId", ((HashMap) adapter.lines.get(position)).get("id").toString());
			adapter.context.startActivity(intent);
		}
	}

	/**
	 * Picks the new state from confirmCount: 100 when there are confirmations, sent at once;
	 * otherwise 1, which first asks in a dialog.
	 */
	static class LineStateClickListener implements android.view.View.OnClickListener {
		final LineCarownerActivateAdapter adapter;
		private final int confirmCount;
		private final int lineId;

		LineStateClickListener(LineCarownerActivateAdapter adapter, int confirmCount, int lineId) {
			super();
			this.adapter = adapter;
			this.confirmCount = confirmCount;
			this.lineId = lineId;
		}

		@Override
		public void onClick(View v) {
			int state = 0;
			if (confirmCount > 0) {
				state = 100;
			} else {
				state = 1;
			}

			if (state == 1) {
				// Confirming starts the update with state 1; cancelling only dismisses the dialog
				// and leaves the route unchanged.
				MsgDialog.showMessageWithActions(adapter.context, "\u64CD\u4F5C\u786E\u8BA4", "\u60A8\u7684\u64CD\u4F5C\u5C06\u5173\u95ED\u6B64\u7EBF\u8DEF",
						new CloseLineConfirmListener(this, lineId), new CloseLineCancelListener(this));
			} else {
				(new UpdateState(adapter)).execute(new Integer[] {
						Integer.valueOf(lineId), Integer.valueOf(100)
				});
			}
		}
	}

	/**
	 * State is fixed at 1, so this confirm button always requests closing; the task starts before
	 * the dialog is dismissed.
	 */
	static class CloseLineConfirmListener implements android.content.DialogInterface.OnClickListener {
		final LineStateClickListener owner;
		private final int lineId;
		private final int state;

		CloseLineConfirmListener(LineStateClickListener owner, int lineId) {
			super();
			this.owner = owner;
			this.lineId = lineId;
			state = 1;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			(new UpdateState(owner.adapter)).execute(new Integer[] {
					Integer.valueOf(lineId), Integer.valueOf(state)
			});
			dialog.dismiss();
		}
	}

	static class CloseLineCancelListener implements android.content.DialogInterface.OnClickListener {
		final LineStateClickListener owner;

		CloseLineCancelListener(LineStateClickListener owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs updateCarline with the current user's name, the route id and the new state on a worker
	 * thread, then reports the server message. The progress dialog is obtained in the constructor,
	 * so it exists before onPreExecute sets its text and shows it.
	 */
	static class UpdateState extends AsyncTask {
		ProgressDialogStyle progressDialog;

		protected Object doInBackground(Object params[]) {
			// Expects the route id at index 0 and the state at index 1, which is the order both
			// callers in this adapter use.
			Integer integers[] = (Integer[]) params;
			UserLineApi userLineApi = new UserLineApi();
			return userLineApi.updateCarline(App.getCurrentUser().getUsername(), integers[0], integers[1], null);
		}

		protected void onPostExecute(Object obj) {
			RequestResult requestResult = (RequestResult) obj;
			super.onPostExecute(requestResult);
			// The server message is shown whatever the outcome; only a correct result reloads the
			// fragment, and the progress dialog is dismissed last in both cases.
			if (requestResult.isCorrect()) {
				Toast.makeText(adapter.context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
				if (adapter.fragment != null) {
					adapter.fragment.loadCarList();
				}
			} else {
				Toast.makeText(adapter.context, requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("\u6B63\u5728\u64CD\u4F5C...");
			progressDialog.show();
		}

		final LineCarownerActivateAdapter adapter;

		UpdateState(LineCarownerActivateAdapter adapter) {
			super();
			this.adapter = adapter;
			progressDialog = ProgressDialogStyle.show(adapter.context);
		}
	}

	/**
	 * Cached in each row view's tag; lineId is overwritten on every bind.
	 */
	public static class ViewHolder {

		public Button customersButton;
		public TextView lineNameView;
		public TextView routeView;
		public TextView dateView;
		public Button confirmButton;
		public Button mapButton;
		public int index;
		public int lineId;
		final LineCarownerActivateAdapter adapter;

		public ViewHolder(LineCarownerActivateAdapter adapter) {
			super();
			this.adapter = adapter;
			customersButton = null;
			lineNameView = null;
			routeView = null;
			dateView = null;
			confirmButton = null;
			mapButton = null;
			index = 0;
		}

	}
}
