/*
 * Binds a list of Baidu map point-of-interest results to list rows, showing each point's name and
 * address. getView reuses recycled row views and keeps the two TextViews in a ViewHolder stored as
 * the view's tag, so the findViewById lookups run once per inflated row rather than on every bind.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.peldatro.R;

import java.util.List;

public class NearPositionAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference, so later changes to the caller's list show here once the adapter is
	 * notified; every element must be an MKPoiInfo or the cast in getView throws
	 * ClassCastException.
	 */
	private List positions;
	private LayoutInflater inflater;
	private Context context;

	public NearPositionAdapter(Context context, List data) {
		this.positions = data;
		this.inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_near, null);
		}
		ViewHolder holder;

		// A tag is missing only on a freshly inflated view; recycled rows already carry the holder
		// set below.
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.addressView = (TextView) view.findViewById(R.id.address);
			view.setTag(holder);
		}
		MKPoiInfo info = (MKPoiInfo) positions.get(position);

		holder.nameView.setText(info.name);
		holder.addressView.setText(info.address);
		

		return view;
	}

	static class ViewHolder {

		final NearPositionAdapter adapter;
		public TextView nameView;

		public TextView addressView;

		public ViewHolder(NearPositionAdapter nearPositionAdapter) {
			super();
			adapter = nearPositionAdapter;
			nameView =  null;
			addressView = null;
		}
	}
}
