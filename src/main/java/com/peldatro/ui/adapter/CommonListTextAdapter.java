/*
 * Adapter that shows each item's "content" entry as text in a common_list_text_item row, caching
 * the TextView in a ViewHolder stored as the tag.
 */
package com.peldatro.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;

import java.util.HashMap;
import java.util.List;

public class CommonListTextAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List items;
	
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
		public TextView contentText;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
			convertView = inflater.inflate(R.layout.common_list_text_item, null);

		ViewHolder holder = (ViewHolder)convertView.getTag();
		if(holder == null ){
			holder = new ViewHolder();
			holder.contentText = (TextView)convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		}
		
		// Items must be HashMaps; a missing or null content value throws on toString.
		HashMap map = (HashMap)items.get(position);
		String content = map.get("content").toString();
		
		holder.contentText.setText(content);
		
		return convertView;
	}

}
