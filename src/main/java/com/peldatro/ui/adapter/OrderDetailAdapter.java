/*
 * Renders the steps of an order, where each item is a Map describing one step. An empty map shows
 * the "off" icon and hides the state, time and remark block. A non-empty map shows the "on" icon,
 * a state label built by State.getCurrentState from the map's "state" code and the current user's
 * role, the formatted "operateTime", and the remark. Any exception while binding is reported
 * through MyLog, and the row is still returned.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.model.State;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class OrderDetailAdapter extends BaseAdapter {

	private List items;
	private LayoutInflater inflater;

	public OrderDetailAdapter(Context context, List data) {
		this.items = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_order_detail, null);
		}

		// The holder is null only for a newly inflated view; recycled views keep the tag set
		// below.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.remarkView = (TextView) view.findViewById(R.id.order_remark);
			holder.stateView = (TextView) view.findViewById(R.id.order_state);
			holder.timeView = (TextView) view.findViewById(R.id.order_time);
			holder.iconView = (ImageView) view.findViewById(R.id.order_on_off);
			holder.remarkLayout = (LinearLayout) view
					.findViewById(R.id.order_state_layout);
			view.setTag(holder);
		}
		try {
			// Every item must be a Map, even for steps that have no data yet; an empty map is what
			// marks a step as not reached.
			Map data = (Map) items.get(position);
			if (data.isEmpty()) {
				holder.iconView.setImageResource(R.drawable.icon_order_off);
				// INVISIBLE rather than GONE keeps the block's space, so empty and filled rows
				// keep the same layout height.
				holder.remarkLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.iconView.setImageResource(R.drawable.icon_order_on);
				holder.remarkLayout.setVisibility(View.VISIBLE);
				// "state" may be any object whose toString is an integer string; anything else
				// makes parseInt throw NumberFormatException, which is caught below.
				holder.stateView.setText(State.getCurrentState(
						Integer.parseInt(data.get("state").toString()), App
								.getCurrentUser().getRole()));
				// "operateTime" must be a java.util.Date or the cast throws ClassCastException,
				// which is also caught below.
				holder.timeView.setText(CommonUtils.formatDateHourMinute((Date) data
						.get("operateTime")));
				String remark = (String) data.get("remark");
				// A missing or empty remark is shown as "无"; otherwise the remark is read again
				// through toString, which gives the same string.
				if (remark == null || remark.length() == 0) {
					remark = "无";
				} else
					remark = data.get("remark").toString();
				holder.remarkView.setText("留言：" + remark);
			}
		} catch (Exception e) {
			// Fields not yet set when the exception was thrown keep whatever the recycled view
			// showed for an earlier item.
			MyLog.reportException(this, e);
		}
		return view;
	}

	public static class ViewHolder {

		final OrderDetailAdapter adapter;
		public TextView stateView;
		public TextView timeView;
		public TextView remarkView;
		public ImageView iconView;
		public LinearLayout remarkLayout;

		public ViewHolder(OrderDetailAdapter orderDetailAdapter) {
			this.adapter = orderDetailAdapter;
			this.stateView = null;
			this.timeView = null;
			this.remarkView = null;
			this.iconView = null;
			this.remarkLayout = null;
		}
	}
}
