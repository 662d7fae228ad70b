/*
 * Binds a list of order records, each a HashMap, to rows of the car-owner record layout, showing
 * the passenger, route, operation time, state label and, for state 20, the income. For state 110
 * the row shows agree and reject buttons. Agree asks for confirmation through MsgDialog and reject
 * does not; both run UpdateState with the order id, a target state (112 or 113) and the row
 * position. UpdateState sends the change in the background. On success it writes the new state
 * into the same map in items and calls notifyDataSetChanged, so the row is rebuilt without the
 * buttons.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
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
import com.peldatro.model.UserInfo;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.List;

/**
 * 车主订单记录列表的适配器
 */
public class LineCarownerRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each element is read as a HashMap holding passenger, startKey, endKey, operateTime, state,
	 * cost, lineId, orderId and payForm. A missing key throws NullPointerException on toString,
	 * and a non-numeric value throws NumberFormatException on parseInt. UpdateState writes back
	 * into these maps.
	 */
	List items;
	Context context;

	public LineCarownerRecordAdapter(Context context, List items) {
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
			view = inflater.inflate(R.layout.line_carowner_record, null);
		}
		// The holder is cached in the view's tag, so a recycled row skips the findViewById
		// lookups.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.agreeButton = (Button) view.findViewById(R.id.btn_agree);
			holder.rejectButton = (Button) view.findViewById(R.id.btn_reject);
			holder.passengerNameView = (TextView) view
					.findViewById(R.id.txt_passenger_name);
			holder.routeView = (TextView) view.findViewById(R.id.txt_route);
			holder.timeView = (TextView) view.findViewById(R.id.txt_time);
			holder.incomeView = (TextView) view.findViewById(R.id.txt_income);
			holder.stateView = (TextView) view.findViewById(R.id.txt_state);
			view.setTag(holder);
		}
		holder.agreeButton.setTag(position);
		holder.agreeButton.setTag(position);

		String username = ((HashMap) items.get(position)).get("passenger")
				.toString();
		String startKey = ((HashMap) items.get(position)).get("startKey")
				.toString();
		String endKey = ((HashMap) items.get(position)).get("endKey")
				.toString();

		UserInfo.setUserNickname(username, holder.passengerNameView, "乘客：%s");

		String time = ((HashMap) items.get(position)).get("operateTime").toString();
		// Drops the last five characters of operateTime, so a 21-character value shows its first
		// 16. A value shorter than five characters throws.
		time = time.substring(0, time.length() - 5);
		holder.timeView.setText("操作时间：" + time);
		int state = Integer.parseInt(((HashMap) items.get(position))
				.get("state").toString());
		int cost = Integer.parseInt(((HashMap) items.get(position))
				.get("cost").toString());
		// The label depends on both the numeric state and the current user's role.
		holder.stateView.setText(State.getCurrentState(state,
				App.getCurrentUser().getRole()));
		holder.routeView.setText(startKey + "--" + endKey);
		holder.lineId = Integer.parseInt(((HashMap) items.get(position))
				.get("lineId").toString());
		holder.orderId = Integer.parseInt(((HashMap) items.get(position))
				.get("orderId").toString());
		int payForm = Integer.parseInt(((HashMap) items.get(position))
				.get("payForm").toString());
		// Income shows only for state 20. payForm 1 or 2 picks the unit and any other value leaves
		// no unit, so cost 15 with payForm 2 shows "收入：15元".
		if (state == 20) {
			String payForm_str = "";
			if (payForm == 1)
				payForm_str = "碳卡";
			else if (payForm == 2)
				payForm_str = "元";
			holder.incomeView.setText("收入：" + cost + payForm_str);
		} else {
			// Cleared explicitly because a recycled row may still hold income text from another
			// record.
			holder.incomeView.setText("");
		}
		// 乘客申请退款时显示同意/拒绝按钮
		if (state == 110) {
			holder.agreeButton.setVisibility(View.VISIBLE);
			holder.rejectButton.setVisibility(View.VISIBLE);
			holder.agreeButton.setText("同意退款");
			// These tags replace the position tag set above with the target state codes.
			holder.agreeButton.setTag(112);
			holder.rejectButton.setText("拒绝退款");
			holder.rejectButton.setTag(113);
		} else {
			// Hidden in this branch so a recycled row bound earlier to a state-110 record does not
			// keep its buttons.
			holder.agreeButton.setVisibility(View.GONE);
			holder.rejectButton.setVisibility(View.GONE);
		}
		final int orderId = Integer.parseInt(((HashMap) items.get(position))
				.get("orderId").toString());
		// Listeners are reassigned on every bind so they capture this row's orderId, position and
		// cost, not those of the record the view last showed.
		holder.agreeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MsgDialog.showMessageWithActions(context, "操作确认", "您确定要退款给乘客吗？\r\n共退款"
						+ cost + "元", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new UpdateState().execute(orderId, 112, position);
						dialog.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		});
		holder.rejectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new UpdateState().execute(orderId, 113, position);
			}
		});
		return view;
	}

	public class ViewHolder {
		public int status = 0;
		public TextView passengerNameView = null;
		public TextView routeView = null;
		public TextView timeView = null;
		public TextView stateView = null;
		public TextView incomeView = null;
		public Button agreeButton;
		public Button rejectButton;
		public int orderId;
		public int lineId;
	}

	/**
	 * Takes parameters in the order order id, target state, row position. The progress dialog is
	 * created when the task object is constructed, that is, inside the click handler.
	 */
	class UpdateState extends AsyncTask<Integer, Integer, Object> {
		ProgressDialogStyle progressDialog = ProgressDialogStyle
				.show(context);
		int position = 0;
		int state = 0;

		@Override
		protected Object doInBackground(Integer... params) {
			UserLineApi ulApi = new UserLineApi();
			// Position and target state are kept in fields so onPostExecute knows which map to
			// update.
			position = params[2];
			state = params[1];
			return ulApi.updOrder(params[0], App.getCurrentUser().getUsername(),
					params[1], "");
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			super.onPostExecute(requestResult);
			// The local state changes only on success, while the server message is toasted in both
			// cases.
			if (requestResult.isCorrect()) {
				((HashMap) items.get(position)).put("state", state);
				notifyDataSetChanged();
			}
			Toast.makeText(context, requestResult.getMsg(), Toast.LENGTH_SHORT)
					.show();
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
