/*
 * Adapter for Withdrawal records in withdrawal_item rows showing time, type, amount and state. A
 * ViewHolder stored as the tag lets recycled rows reuse views already found.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.Withdrawal;

import java.util.List;

public class ExchangeLogAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	
	public ExchangeLogAdapter(List items, Context context){
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	public class ViewHolder{
		public TextView dateText;
		public TextView stateText;
		public TextView amountText;
		public TextView typeText;

		private ViewHolder(){
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
			convertView = inflater.inflate(R.layout.withdrawal_item, null);

		// Only a freshly inflated view lacks a holder, so each view pays for findViewById once.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null ){
			
			holder = new ViewHolder();
			holder.dateText = (TextView)convertView.findViewById(R.id.date);
			holder.typeText = (TextView)convertView.findViewById(R.id.type);
			holder.amountText = (TextView)convertView.findViewById(R.id.amount);
			holder.stateText = (TextView)convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		}
		
		Withdrawal log = (Withdrawal)items.get(position);
		String date = log.getOperateTime();
		// Drops the last five characters of the operate time, so a 19-character value shows as its
		// first 14; a value under five characters throws.
		holder.dateText.setText(date.substring(0, date.length() - 5));
		holder.typeText.setText(log.getTypeString());
		// The money value is shown with the 碳卡 suffix; the type and state text come from the
		// Withdrawal itself.
		holder.amountText.setText(log.getMoney() + "碳卡");
		holder.stateText.setText(log.getStateString());
		
		return convertView;
	}

}
