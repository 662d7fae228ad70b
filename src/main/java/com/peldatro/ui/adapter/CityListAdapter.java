/*
 * Adapter listing cities, one city_list_item row each, from maps that hold String values under
 * "id" and "name".
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;

import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter{
	private List items;
	private LayoutInflater inflater;
	private Context context;
	
	public CityListAdapter(Context context, List items){
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	
	public class ViewHolder{
		public TextView nameText;
		/**
		 * name and id are refreshed on every getView, so a row's tag always describes the city
		 * that row currently shows.
		 */
		public String name;
		public String id;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = inflater.inflate(R.layout.city_list_item, null);

		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null ){
			holder = new ViewHolder();
			holder.nameText = (TextView)convertView.findViewById(R.id.cityname);
			convertView.setTag(holder);
		}
		
		// A value of another type under these keys throws ClassCastException.
		holder.id = (String)((Map)items.get(position)).get("id");
		holder.nameText.setText((String)((Map)items.get(position)).get("name"));
		holder.name = (String)((Map)items.get(position)).get("name");
		
		return convertView;
	}

}
