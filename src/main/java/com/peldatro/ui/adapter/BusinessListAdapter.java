/*
 * Adapter that renders BusinessLoc entries into business_list_item rows with name, address, phone
 * and service lines. It uses a ViewHolder stored as the tag to avoid repeated view lookups on
 * recycled rows.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.api.model.BusinessLoc;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List items;
	private Context context;
	
	public BusinessListAdapter(Context context, List objects){
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		if(objects == null)
			items = new ArrayList();
		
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
	
	class ViewHolder{
		public TextView nameText;
		public TextView addressText;
		public TextView serviceText;
		public TextView phoneText;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = inflater.inflate(R.layout.business_list_item, null);

		// Rows inflated here have no tag yet; the holder is created once per view and reused
		// whenever the list recycles it.
		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null ){
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.name);
			holder.addressText = (TextView)convertView.findViewById(R.id.address);
			holder.phoneText = (TextView)convertView.findViewById(R.id.phone);
			holder.serviceText = (TextView)convertView.findViewById(R.id.service);			
			convertView.setTag(holder);
		}
		
		BusinessLoc loc = (BusinessLoc)items.get(position);
		holder.nameText.setText(loc.getName());
		// Each detail line gets a fixed label prefix; by string concatenation, a null field
		// appears as the text null.
		holder.addressText.setText("地址: " + loc.getAddr());
		holder.phoneText.setText("电话: " + loc.getPhone());
		holder.serviceText.setText("服务: " + loc.getBusinessLine());
		
		return convertView;
	}
}
