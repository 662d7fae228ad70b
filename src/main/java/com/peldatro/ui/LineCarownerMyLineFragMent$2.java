package com.peldatro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peldatro.ui.adapter.LineCarownerMyLineAdapter;

	class LineCarownerMyLineFragMent$2
			implements AdapterView.OnItemClickListener {
	final LineCarownerMyLineFragMent fragment;

	LineCarownerMyLineFragMent$2(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The tag is the adapter's ViewHolder holding the line id. is_self is true because this
		// list holds only the current user's lines.
		LineCarownerMyLineAdapter.ViewHolder viewHolder = (LineCarownerMyLineAdapter.ViewHolder)
		view.getTag();
		Intent intent = new Intent(fragment.getActivity(),
				CarownerDetailActivity.class);
		intent.putExtra("id", viewHolder.lineId);
		intent.putExtra("is_self", true);
		fragment.getActivity().startActivity(intent);
	}
	}
