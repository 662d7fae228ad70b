package com.peldatro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peldatro.ui.adapter.LineCarownerActivateAdapter;

	class LineCarownerActivateFragMent$2
			implements AdapterView.OnItemClickListener {
	final LineCarownerActivateFragMent fragment;

	LineCarownerActivateFragMent$2(LineCarownerActivateFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row's tag is the adapter's ViewHolder, which carries the line id.
		LineCarownerActivateAdapter.ViewHolder viewHolder = (LineCarownerActivateAdapter.ViewHolder)
		view.getTag();

		Intent intent = new Intent(fragment.getActivity(),
				CarownerDetailActivity.class);
		intent.putExtra("id", viewHolder.lineId);
		// is_self is always true because this list is fetched for the current user.
		intent.putExtra("is_self", true);
		fragment.getActivity().startActivity(intent);
	}
	}
