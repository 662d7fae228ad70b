package com.peldatro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

	class LineCarownerApplyFragMent$2
			implements AdapterView.OnItemClickListener {
	final LineCarownerApplyFragMent fragment;

	LineCarownerApplyFragMent$2(LineCarownerApplyFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row map must hold orderId and lineId whose string forms parse as integers. Otherwise
		// parseInt throws NumberFormatException.
		Map itemMap = (Map) parent.getItemAtPosition((int) id);
		Intent intent = new Intent();
		intent.putExtra("order_id",
				Integer.parseInt(itemMap.get("orderId").toString()));
		intent.putExtra("line_id",
				Integer.parseInt(itemMap.get("lineId").toString()));
		intent.setClass(fragment.getActivity(), OrderDetailActivity.class);
		fragment.startActivity(intent);
	}
	}
