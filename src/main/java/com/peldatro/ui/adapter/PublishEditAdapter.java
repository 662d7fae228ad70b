/*
 * Backs an autocomplete field: each row shows the name and district of an AutoCompeliteSearchData
 * item, and ArrayFilter narrows the list as the user types. On its first run the filter copies the
 * current data into originalData, and every later filter runs against that snapshot.
 * publishResults then swaps the matches into data, which getCount, getItem and getView read.
 * Matching is a case-insensitive prefix test on name or district, and an empty query restores the
 * whole snapshot.
 */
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

public class PublishEditAdapter extends BaseAdapter implements Filterable {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Null until the first filtering pass; once set it is never refreshed here, so items added to
	 * the list afterwards are not seen by the filter.
	 */
	ArrayList originalData;
	/**
	 * Starts as the caller's list and is replaced by each set of filter results in publishResults.
	 */
	List data;

	private ArrayFilter filter;

	public PublishEditAdapter(List data, Context context) {
		super();
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Filter getFilter() {
		// Created lazily on first request and reused afterwards, so all filtering shares one
		// snapshot.
		if (filter == null) {
			// The byte argument only selects the package-visible constructor; its value is
			// ignored.
			filter = new ArrayFilter(this, (byte) 0);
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
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.nameView = (TextView) view
					.findViewById(R.id.publish_keyword_name);
			view.setTag(holder);
			holder.districtView = (TextView) view
					.findViewById(R.id.publish_keyword_district);
			view.setTag(holder);
		}
		AutoCompeliteSearchData item = (AutoCompeliteSearchData) this.data
				.get(position);
		String name = item.getName();
		String district = item.getDistrict();
		holder.nameView.setText(name);
		holder.districtView.setText(district);
		return view;
	}

	static class ArrayFilter extends Filter {

		final PublishEditAdapter adapter;

		private ArrayFilter(PublishEditAdapter publishEditAdapter) {
			super();
			adapter = publishEditAdapter;
		}

		ArrayFilter(PublishEditAdapter publishEditAdapter, byte ignored) {
			this(publishEditAdapter);
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new Filter.FilterResults();
			// Filter runs performFiltering on a background worker thread, and the snapshot is
			// taken there from whatever data holds at that moment.
			if (adapter.originalData == null) {
				adapter.originalData = new ArrayList(adapter.data);
			}

			// An empty query returns the snapshot list itself, not a copy, so data then refers to
			// the same list as originalData.
			if ((constraint == null) || (constraint.length() == 0)) {
				ArrayList all = adapter.originalData;
				results.values = all;
				results.count = all.size();
				return results;
			}
			// The prefix is lowercased with the default locale, and each name and district is
			// lowercased the same way before comparing.
			String prefix = constraint.toString().toLowerCase();
			ArrayList source = adapter.originalData;
			int i = source.size();
			// Sized to the whole snapshot, the largest number of matches possible.
			ArrayList matches = new ArrayList(i);
			// The loop has no condition of its own; it ends only through the return when j reaches
			// the snapshot size.
			for (int j = 0;; j++) {
				if (j >= i) {
					results.values = matches;
					results.count = matches.size();
					return results;
				}
				AutoCompeliteSearchData item = (AutoCompeliteSearchData) source
						.get(j);
				// Null items are skipped. The district is tested only when the name is null or
				// fails, so each item is added at most once. Example: the query "Ce" gives the
				// prefix "ce"; an item named "Park St" in district "Central" fails on its name but
				// matches on "central" and is added.
				if (item != null) {
					if (item.getName() == null
							|| !item.getName().toLowerCase().startsWith(
									prefix)) {
						if (item.getDistrict() != null
								&& item.getDistrict()
										.toLowerCase().startsWith(prefix)) {
							matches.add(item);
						}
					} else {
						matches.add(item);
					}
				}
			}
		}

		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// publishResults runs on the UI thread, so data is swapped there before the list is
			// told to redraw.
			adapter.data = (List) results.values;
			// A non-empty result refreshes the list; zero matches invalidate it instead.
			if (results.count > 0) {
				adapter.notifyDataSetChanged();

				return;
			}
			adapter.notifyDataSetInvalidated();
		}
	}

	public static class ViewHolder {

		final PublishEditAdapter adapter;
		public TextView nameView;
		public TextView districtView;

		public ViewHolder(PublishEditAdapter publishEditAdapter) {
			this.adapter = publishEditAdapter;
			this.nameView = null;
			this.districtView = null;
		}
	}
}
