/*
 * Adapter that shows a list of CarbonCardLog entries, one bill_item row each. It caches each row's
 * four TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The
 * list passed in must be non-null, because getCount calls size on it.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.CarbonCardLog;

import java.util.List;

public class BillListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	
	public BillListAdapter(List items, Context context){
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
		public TextView actionText;
		public TextView amountText;
		public TextView typeText;

		private ViewHolder(){
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null)
			convertView = inflater.inflate(R.layout.bill_item, null);

		// A recycled view already carries its holder; a freshly inflated one has no tag, so the
		// holder is built once and attached.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null ){
			
			holder = new ViewHolder();
			holder.dateText = (TextView)convertView.findViewById(R.id.date);
			holder.actionText = (TextView)convertView.findViewById(R.id.action);
			holder.typeText = (TextView)convertView.findViewById(R.id.type);
			holder.amountText = (TextView)convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		}
		
		CarbonCardLog log = (CarbonCardLog)items.get(position);
		String date = log.getDate();
		// Drops the last five characters of the date, so a 19-character value shows as its first
		// 14. A date shorter than five characters throws.
		holder.dateText.setText(date.substring(0, date.length() - 5));
		holder.actionText.setText(log.getActionString());
		// Positive card amounts are labelled income, and zero or negative ones expense; the amount
		// is shown with the 碳卡 suffix.
		holder.typeText.setText((log.getCard() > 0) ? "收入": "支出");
		holder.amountText.setText(log.getCard() + "碳卡");
		
		return convertView;
	}

}
