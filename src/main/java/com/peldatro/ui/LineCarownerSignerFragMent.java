/*
 * Shows the header of one line and the list of its orders. loadPassList reads the host activity's
 * intent extras each time, fills the header, and starts GetPassList with the line id. The list
 * loads when the view is created and again whenever the pager makes this page visible. Each row is
 * drawn by SignerAdapter, whose two buttons get fresh CarownerButtonListen instances bound to that
 * row's order. Tapping a row opens the order details.
 */
package com.peldatro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.State;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已确认的乘客（LineCarownerManagerActivity 的第一页）。线路取自宿主 intent 的 "id"，
 * 每行可联系乘客或移除乘客（订单状态 106，需填写原因）。
 */
public class LineCarownerSignerFragMent extends Fragment {
	ListView listView;
	private TextView lineNameText;
	private TextView stationText;
	private TextView dateText;
	/**
	 * Set by loadPassList and reused by the item click as the "line_id" extra.
	 */
	int lineId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.line_carowner_signer_activity, container, false);
		lineNameText = (TextView) rootView.findViewById(R.id.line_signer_line_name);
		stationText = (TextView) rootView.findViewById(R.id.line_signer_line_route);
		dateText = (TextView) rootView.findViewById(R.id.line_signer_line_time);
		listView = (ListView) rootView.findViewById(R.id.line_signer_listview);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Rows are Maps from the server list, and orderId is parsed from its text form
				// into an int.
				Map item = (Map) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("order_id", Integer.parseInt(item.get("orderId").toString()));
				intent.putExtra("line_id", lineId);
				intent.setClass(getActivity(), OrderDetailActivity.class);
				startActivity(intent);
			}
		});

		loadPassList();
		return rootView;
	}

	/**
	 * 切回本页时重新加载，接受的新乘客会出现在列表中
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The hint can arrive before onCreateView has run, while listView and the header views are
		// still null. In that case loading waits for onCreateView.
		if (isVisibleToUser && listView != null) {
			loadPassList();
		}
	}

	public final void loadPassList() {
		Bundle extras = getActivity().getIntent().getExtras();
		// getInt returns 0 when "id" is missing.
		lineId = extras.getInt("id");
		lineNameText.setText(extras.getString("lineName"));
		stationText.setText(extras.getString("station"));
		dateText.setText(extras.getString("date"));
		// The int is boxed to an Integer, which doInBackground casts back.
		new GetPassList().execute(lineId);
	}

	class GetPassList extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			return new UserLineApi().getPassList((Integer) params[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			try {
				List list = new ArrayList();
				// A failed request leaves an empty list, so rows from an earlier load are
				// replaced.
				if (requestResult.isCorrect()) {
					list = (List) requestResult.getObj("passList");
				}
				listView.setAdapter(new SignerAdapter(getActivity(), list));
			} catch (Exception e) {
				MyLog.reportException(this, e);
			}
		}
	}

	/**
	 * 每行为一个订单：orderId、username、nickname、applyNumber、state、orderTime
	 */
	static class SignerAdapter extends BaseAdapter {
		private List list;
		private LayoutInflater inflater;
		Context context;

		SignerAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, but every text and listener is set again below, so a
			// reused row never keeps another order's data.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.line_carowner_signer_item, null);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.line_carowner_signer_item_nickname);
			TextView dateView = (TextView) convertView.findViewById(R.id.line_carowner_signer_item_date);
			TextView stateView = (TextView) convertView.findViewById(R.id.line_carowner_signer_item_state);
			Button connectButton = (Button) convertView.findViewById(R.id.line_carowner_signer_item_connect_button);
			Button removeButton = (Button) convertView.findViewById(R.id.line_carowner_signer_item_remove_button);

			Map map = (Map) list.get(position);
			// Values are read through toString and parsed, so numeric fields may arrive as numbers
			// or as strings.
			int orderId = Integer.parseInt(map.get("orderId").toString());
			int state = Integer.parseInt(map.get("state").toString());
			// Example: nickname "abc" with applyNumber 2 shows "abc (2人)".
			nameView.setText(map.get("nickname").toString() + " (" + map.get("applyNumber") + "人)");
			dateView.setText(map.get("orderTime").toString());
			stateView.setText(State.getStateShort(state, 2));

			// 按订单状态显示“联系TA”“移除”按钮，与订单详情页相同
			CommonUtils.updateOrderButtons(connectButton, removeButton, state);
			// Each bind builds new listeners tied to this row's orderId and the current username,
			// so the buttons act on the order the row shows.
			CarownerButtonListen contact = new CarownerButtonListen(connectButton, removeButton, context,
					State.A_CONTACT, orderId, App.getCurrentUser().getUsername());
			// The chat partner is the row's username, not its display nickname.
			contact.setChatUser(map.get("username").toString());
			connectButton.setOnClickListener(contact);
			// The remove button uses the cancel action, where the connect button uses the contact
			// action.
			removeButton.setOnClickListener(new CarownerButtonListen(connectButton, removeButton, context,
					State.C_CANCEL, orderId, App.getCurrentUser().getUsername()));
			return convertView;
		}
	}
}
