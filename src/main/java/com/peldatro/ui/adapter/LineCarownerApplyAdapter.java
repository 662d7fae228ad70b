package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.LineCarownerApplyFragMent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List adapter for applications on a line. Each item must be a HashMap holding payForm,
 * applyNumber, nickname, orderId and orderTime, or getView throws.
 */
public class LineCarownerApplyAdapter extends BaseAdapter {

	private java.util.List list;
	private LayoutInflater inflater;
	Context context;
	LineCarownerApplyFragMent fragment;
	String reason;
	private Map extras;

	public LineCarownerApplyAdapter(Context context, java.util.List list,Map extras) {
		this.list = list;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.extras = extras;
	}

	public final void setFragment(LineCarownerApplyFragMent fragment) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. The holder is cached in the view's tag, so findViewById runs only
		// once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lineapply, null);
		}
		LineCarownerApplyAdapter$ViewHolder viewHolder = (LineCarownerApplyAdapter$ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new LineCarownerApplyAdapter$ViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtVName);
			viewHolder.remarkView = (TextView) convertView.findViewById(R.id.txtVRmark);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.txtVTime);
			viewHolder.acceptButton = (Button) convertView.findViewById(R.id.btnAccept);
			viewHolder.rejectButton = (Button) convertView.findViewById(R.id.btnReject);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imgVAvatar);
			convertView.setTag(viewHolder);
		}
		Map map = (Map) list.get(position);
		
		// Integer.parseInt throws on a missing or non-numeric value, so payForm, applyNumber and
		// orderId must always be present.
		int payForm = Integer.parseInt(map.get("payForm").toString());
		int applyNumber = Integer.parseInt(map.get("applyNumber").toString());
		
		int sex = 0;
		try {
			sex = Integer.parseInt(map.get("sex").toString());
		} catch(Exception ex) {
			// missing or malformed sex keeps the default 0
		}
		
		viewHolder.nameView.setText(map.get("nickname").toString() + " (" + applyNumber + "\u4eba)");

		viewHolder.orderId = Integer.parseInt(map.get("orderId").toString());
		
		// Only payForm 1 and 2 get a label. Any other value leaves the label empty.
		String payform = "";
		if(payForm == 1) {
			payform = "\u78b3\u5361\u652f\u4ed8";
		} else if(payForm == 2) {
			payform = "\u73b0\u91d1\u652f\u4ed8";
		}
		
		
		// An absent or empty remark shows only the payment label, without the bracketed message.
		if(((HashMap)list.get(position)).containsKey("remark"))
		{
			String remark = ((HashMap)list.get(position)).get("remark").toString();
			if(remark.length() > 0){
				viewHolder.remarkView.setText(payform + " (\u7559\u8a00:" + remark + ")");
			} else {
				viewHolder.remarkView.setText(payform);
			}
		}
		else
		{
			viewHolder.remarkView.setText(payform);
		}

		UserInfo.setUserHead((String)map.get("username"),viewHolder.avatar, sex, true);

		
		// orderTime must have at least five characters because the last five are cut off. For
		// example, a 21-character value shows its first 16.
		String orderTime = ((HashMap)list.get(position)).get("orderTime").toString();
		viewHolder.timeView.setText(orderTime.substring(0, orderTime.length()-5));
		// The order id is captured by value in each listener, so a click acts on the order this
		// row was bound to.
		int orderId = viewHolder.orderId;
		viewHolder.acceptButton.setOnClickListener(new LineCarownerApplyAdapter$1(this, orderId));
		
		viewHolder.rejectButton.setOnClickListener(new LineCarownerApplyAdapter$2(this, orderId));
		
		return convertView;
	}
}
