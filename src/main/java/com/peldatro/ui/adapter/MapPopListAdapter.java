/*
 * Adapts a list of HashMap route records to one-line rows, each showing the start and end keys
 * joined by "--". getView reuses the row view and its ViewHolder through the view tag. It also
 * stores the record's numeric "id" in the holder, so code holding a row view can read the route id
 * from its tag without going back to the list.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldatro.R;

import java.util.HashMap;
import java.util.List;

public class MapPopListAdapter extends BaseAdapter {

	public class ViewHolder {
		public int type;
		public int id;  // 线路ID
		public TextView routeText; // 起点-终点
		public ViewHolder(){
			this.type = 0;
			this.routeText = null;
		}
	}
	
	private List data;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 构造适配器
	 * @param context 上下文
	 * @param data 数据列表
	 */
	public MapPopListAdapter(Context context, List data){
		this.data = data;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,final View convertView,final ViewGroup parent) {
		View view = convertView;
		if(view == null){
			view = this.inflater.inflate(R.layout.map_route_item, null);
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder == null){
			holder = new ViewHolder();
			holder.routeText = (TextView) view.findViewById(R.id.route_text);
			view.setTag(holder);
		}
		// 设置ID，起点，终点
		holder.id = Integer.parseInt(((HashMap)data.get(position)).get("id").toString());
		String startKey = ((HashMap)data.get(position)).get("startKey").toString();
		String endKey = ((HashMap)data.get(position)).get("endKey").toString();
		holder.routeText.setText(startKey + "--" + endKey);
		return view;
	}

}
