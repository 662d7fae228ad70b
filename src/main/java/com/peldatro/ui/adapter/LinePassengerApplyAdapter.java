/*
 * Binds passenger application records, each a HashMap, to rows of the passenger apply layout. The
 * row's current state chooses the target states for its two action buttons: 8 gives accept 16 and
 * refuse 108; 16 or 18 gives accept 20 and refuse 110; any other state hides accept and gives
 * refuse 108. Each button gets its own PassengerButtonListen carrying the target state, the order
 * id, the current user, the row's username and the fragment from setFragment. The name text and
 * the chat button open FriendChatActivity for the row's username, and the map button opens
 * DrivingMapManagerActivity with the row's lineId.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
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
import com.peldatro.model.State;
import com.peldatro.ui.DrivingMapManagerActivity;
import com.peldatro.ui.FriendChatActivity;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LinePassengerApplyFragMent;
import com.peldatro.ui.PassengerButtonListen;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 乘客线路申请列表的适配器
 */
public class LinePassengerApplyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	private List items;
	/**
	 * Null until setFragment is called. It is handed to listeners only at bind time, so rows bound
	 * before the call keep a null fragment until they are rebound.
	 */
	LinePassengerApplyFragMent fragment = null;

	public final void setFragment(LinePassengerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	public LinePassengerApplyAdapter(Context context, List items) {
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.line_passenger_apply, null);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.acceptButton = (Button) view.findViewById(R.id.btn_agree);
			holder.refuseButton = (Button) view.findViewById(R.id.btn_reject);
			holder.chatButton = (Button) view.findViewById(R.id.btn_chat);
			holder.mapButton = (Button) view.findViewById(R.id.btn_map);
			holder.driverNameView = (TextView) view
					.findViewById(R.id.txt_driver_name);
			holder.routeView = (TextView) view.findViewById(R.id.txt_apply_route);
			holder.timeView = (TextView) view.findViewById(R.id.txt_apply_time);
			holder.stateView = (TextView) view.findViewById(R.id.txt_apply_state);
			view.setTag(holder);
		}
		holder.lineId = Integer.parseInt(((HashMap) items.get(position))
				.get("lineId").toString());
		final int lineId = Integer.parseInt(((HashMap) items.get(position))
				.get("lineId").toString());
		final int state = Integer.parseInt(((HashMap) items.get(position))
				.get("state").toString());
		// Button appearance is first set from the state by CommonUtils, and the branch below may
		// then hide the accept button.
		CommonUtils.updateCallButtons(holder.acceptButton, holder.refuseButton,
				state);
		// These defaults remain only in the final else branch, where refuse is set to 108 and
		// accept is hidden, so the accept target 4 cannot be clicked.
		int acceptState = 4;
		int refuseState = 0;

		// 根据当前状态获得两个按钮对应的目标状态值
		if (state == 8) {
			acceptState = 16;
			refuseState = 108;
		} else if (state == 16) {
			acceptState = 20;
			refuseState = 110;
		} else if (state == 18) {
			acceptState = 20;
			refuseState = 110;
		} else {
			holder.acceptButton.setVisibility(View.GONE);
			refuseState = 108;
		}
		final int orderId = Integer.parseInt(((HashMap) items.get(position))
				.get("orderId").toString());
		holder.orderId = orderId;
		// The same map is read again for the username handed to both listeners. A missing
		// "username" key throws here.
		HashMap dataObj = (HashMap) items.get(position);	
		// A fresh listener pair is built on every bind, so a recycled view never keeps the order
		// id or target states of its previous record.
		PassengerButtonListen acceptListen = new PassengerButtonListen(
				holder.acceptButton, holder.refuseButton, context,
				acceptState, orderId, App.getCurrentUser().getUsername(),
				dataObj.get("username").toString());
		holder.acceptButton.setOnClickListener(acceptListen);
		// The fragment is attached after construction, using whatever value setFragment last
		// stored.
		acceptListen.setFragment(fragment);
		PassengerButtonListen refuseListen = new PassengerButtonListen(
				holder.acceptButton, holder.refuseButton, context,
				refuseState, orderId, App.getCurrentUser().getUsername(),
				dataObj.get("username").toString());	
		holder.refuseButton.setOnClickListener(refuseListen);
		refuseListen.setFragment(fragment);

		// The accept button's tag becomes the row position. The listeners above do not depend on
		// it.
		holder.acceptButton.setTag(position);
		holder.acceptButton.setTag(position);
		holder.stateView.setText(State.getCurrentState(state,
				App.getCurrentUser().getRole()));

		// All these fields are read with toString, so each key must be present in the record map.
		final String weekPeriod = ((HashMap) items.get(position)).get(
				"weekPeriod").toString();
		final String nickname = ((HashMap) items.get(position)).get("nickname")
				.toString();
		final String username = ((HashMap) items.get(position)).get("username")
				.toString();
		final String startKey = ((HashMap) items.get(position)).get("startKey")
				.toString();
		String endKey = ((HashMap) items.get(position)).get("endKey")
				.toString();
		String startTime = ((HashMap) items.get(position)).get("startTime")
				.toString();
		holder.driverNameView.setText("车主：" + nickname);
		// Tapping the driver name opens the same chat as the chat button, with the row's username
		// as both session key and recipient.
		holder.driverNameView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FriendChatActivity.class);
				intent.putExtra("session_key", username);
				intent.putExtra("to_username", username);
				context.startActivity(intent);
			}
		});
		// A weekPeriod of "0" shows the record's startDate. Any other value is parsed as an int
		// and rendered by GroundPublisherActivity.formatWeekdays, and a non-numeric value throws
		// NumberFormatException.
		if (weekPeriod.equals("0")) {
			String startDate = ((HashMap) items.get(position)).get("startDate")
					.toString();
			// Drops the last three characters of startTime, so an 8-character value shows its
			// first 5. A value shorter than three characters throws.
			holder.timeView.setText(startDate + "  "
					+ startTime.substring(0, startTime.length() - 3));
		} else {
			String startDate = GroundPublisherActivity.formatWeekdays(Integer
					.parseInt(weekPeriod));
			holder.timeView.setText(startDate + "  "
					+ startTime.substring(0, startTime.length() - 3));
		}
		holder.routeView.setText(startKey + "--" + endKey);
		holder.chatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FriendChatActivity.class);
				intent.putExtra("session_key", username);
				intent.putExtra("to_username", username);
				context.startActivity(intent);
			}
		});
		// The map screen receives only the line id, under the "line_id" extra.
		holder.mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("line_id", lineId);
				intent.setClass(context, DrivingMapManagerActivity.class);
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Caches the row's views in the view's tag. orderId and lineId are refreshed on every bind.
	 */
	public class ViewHolder {
		public int status = 0;
		public TextView stateView = null;
		public TextView driverNameView = null;
		public TextView routeView = null;
		public TextView timeView = null;
		public Button acceptButton;
		public Button refuseButton;
		public Button chatButton;
		public Button mapButton;
		public int orderId;
		public int lineId;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
		}
	};

	static class UpdateState extends AsyncTask<Integer, Integer, Object> {
		ProgressDialogStyle progressDialog;
		LinePassengerApplyAdapter adapter;
		
		@Override
		protected Object doInBackground(Integer... params) {
			UserLineApi ulApi = new UserLineApi();
			return ulApi.updOrder(params[0], App.getCurrentUser().getUsername(),
					params[1], "");
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			super.onPostExecute(requestResult);
			if (requestResult.isCorrect()) {
				Toast.makeText(adapter.context, requestResult.getMsg(), Toast.LENGTH_SHORT)
						.show();
				if (adapter.fragment != null)
					adapter.fragment.loadPassengerList();
			} else {
				Toast.makeText(adapter.context, requestResult.getMsg(), Toast.LENGTH_SHORT)
						.show();
			}
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在操作...");
			progressDialog.show();
		}
	}
}
