package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LineCarownerActivateFragMent;

import java.util.HashMap;
import java.util.List;

/**
 * 当前线路数据适配器
 * 
 */
public class LineCarownerActivateAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each item is a HashMap keyed by id, lineName, weekPeriod, startKey, endKey, startTime,
	 * applyCount, orderCount, confirmCount and lineState, plus startDate when weekPeriod is "0". A
	 * missing key throws on toString.
	 */
	List lines;
	Context context;
	/**
	 * Optional; when set, a successful state update reloads its list.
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
		LineCarownerActivateAdapter$ViewHolder holder = (LineCarownerActivateAdapter$ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new LineCarownerActivateAdapter$ViewHolder(this);
			holder.customersButton = (Button) convertView.findViewById(R.id.act_customer_manager);
			holder.lineNameView = (TextView) convertView.findViewById(R.id.current_line_manage_name);
			holder.routeView = (TextView) convertView.findViewById(R.id.current_line_manage_from_to);
			holder.dateView = (TextView) convertView.findViewById(R.id.current_line_manage_date);
			holder.confirmButton = (Button) convertView.findViewById(R.id.act_confirm);
			holder.mapButton = (Button) convertView.findViewById(R.id.act_mapManager);
			convertView.setTag(holder);
		}

		// Set on every bind, since a recycled row still carries the previous line's id.
		holder.lineId = Integer.parseInt(((HashMap) lines.get(position)).get("id").toString());
		final String lineName = ((HashMap) lines.get(position)).get("lineName").toString();
		final String weekPeriod = ((HashMap) lines.get(position)).get("weekPeriod").toString();
		final String startKey = ((HashMap) lines.get(position)).get("startKey").toString();
		final String endKey = ((HashMap) lines.get(position)).get("endKey").toString();
		final String dateString;
		final String startTime = ((HashMap) lines.get(position)).get("startTime").toString();
		// weekPeriod "0" shows startDate; any other value is parsed as an int and shown as
		// weekdays.
		if (weekPeriod.equals("0")) {
			dateString = ((HashMap) lines.get(position)).get("startDate").toString();
			// Drops the last three characters, e.g. "08:30:00" shows as "08:30"; startTime needs
			// at least three characters.
			holder.dateView.setText(dateString + "  " + startTime.substring(0, startTime.length() - 3));
		} else {
			dateString = GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
			holder.dateView.setText(dateString + "  " + startTime.substring(0, startTime.length() - 3));
		}

		final String createTime = startTime.substring(0, startTime.length() - 3);

		final String applyCount = ((HashMap) lines.get(position)).get("applyCount").toString();
		final String orderCount = ((HashMap) lines.get(position)).get("orderCount").toString();

		// 设置内容
		holder.lineNameView.setText(lineName);
		holder.routeView.setText(startKey + "--" + endKey);

		// 线路ID
		final int lineId = holder.lineId;

		// Shows the order count, then the count of unhandled applications; the button is
		// highlighted while applications wait.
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
		// id and lineId hold the same parsed value. Listeners are re-created on every bind so each
		// click uses this row's values.
		final int id = Integer.parseInt(((HashMap) lines.get(position)).get("id").toString());

		// lineState 0 means the line is still open: the button reads close while confirmCount is
		// 0, and confirm arrival once it is above 0.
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
		holder.mapButton.setOnClickListener(new LineCarownerActivateAdapter$1(this, lineName, weekPeriod, dateString,
				createTime, startKey, endKey, lineId, confirmCount, id));

		// 乘客管理
		holder.customersButton.setOnClickListener(new LineCarownerActivateAdapter$2(this, lineName, applyCount,
				weekPeriod, dateString, createTime, startKey, endKey, lineId, confirmCount, position));

		// 线路状态按钮监听
		holder.confirmButton.setOnClickListener(new LineCarownerActivateAdapter$3(this, confirmCount, id));

		return convertView;
	}
}
