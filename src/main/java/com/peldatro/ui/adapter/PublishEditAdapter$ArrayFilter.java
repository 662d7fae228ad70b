package com.peldatro.ui.adapter;

import android.widget.Filter;

import com.peldatro.model.AutoCompeliteSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps items whose name or district starts with the typed prefix; the name is checked first.
 */
class PublishEditAdapter$ArrayFilter extends Filter {

	final PublishEditAdapter adapter;
	
	private PublishEditAdapter$ArrayFilter(PublishEditAdapter publishEditAdapter) {
		super();
		adapter = publishEditAdapter;
	}

	PublishEditAdapter$ArrayFilter(PublishEditAdapter publishEditAdapter, byte ignored) {
		this(publishEditAdapter);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new Filter.FilterResults();
		// The snapshot is taken on the first pass only, so later changes to data are not seen by
		// filtering.
		if (adapter.originalData == null) {
			adapter.originalData = new ArrayList(adapter.data);
		}

		// Null or empty input restores the full snapshot.
		if ((constraint == null) || (constraint.length() == 0)) {
			ArrayList all = adapter.originalData;
			results.values = all;
			results.count = all.size();
			return results;
		}
		String prefix = constraint.toString().toLowerCase();
		ArrayList source = adapter.originalData;
		int i = source.size();
		ArrayList matches = new ArrayList(i);
		for (int j = 0;; j++) {
			if (j >= i) {
				results.values = matches;
				results.count = matches.size();
				return results;
			}
			AutoCompeliteSearchData item = (AutoCompeliteSearchData) source
					.get(j);
			// Null items are skipped.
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
		adapter.data = (List) results.values;
		// An empty result invalidates the list instead of just refreshing it.
		if (results.count > 0) {
			adapter.notifyDataSetChanged();

			return;
		}
		adapter.notifyDataSetInvalidated();
	}
}
