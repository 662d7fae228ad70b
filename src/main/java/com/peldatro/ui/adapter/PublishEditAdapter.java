package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.model.AutoCompeliteSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Autocomplete adapter over AutoCompeliteSearchData. Filter results replace data, while
 * originalData keeps the unfiltered list.
 */
public class PublishEditAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private Context context;
	ArrayList originalData;
	List data;

	private PublishEditAdapter$ArrayFilter filter;

	public PublishEditAdapter(List data, Context context) {
		super();
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			// Created lazily and then reused, so every filter call works on the same snapshot.
			filter = new PublishEditAdapter$ArrayFilter(this, (byte) 0);
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_keyword, null);
		}
		PublishEditAdapter$ViewHolder holder = (PublishEditAdapter$ViewHolder) view.getTag();
		if (holder == null) {
			holder = new PublishEditAdapter$ViewHolder(this);
			holder.nameView = (TextView) view
					.findViewById(R.id.publish_keyword_name);
			view.setTag(holder);
			holder.districtView = (TextView) view
					.findViewById(R.id.publish_keyword_district);
			view.setTag(holder);
		}
		// Items must be AutoCompeliteSearchData; name and district are shown exactly as returned.
		AutoCompeliteSearchData data = (AutoCompeliteSearchData) this.data
				.get(position);
		String name = data.getName();
		String district = data.getDistrict();
		holder.nameView.setText(name);
		holder.districtView.setText(district);
		return view;
	}
}
