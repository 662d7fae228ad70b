package com.peldatro.ui;

import android.view.View;
import android.widget.AdapterView;

import com.peldatro.ui.widgets.MsgDialog;

import java.util.Map;

   class LineCarownerMyLineFragMent$3
			implements AdapterView.OnItemLongClickListener {
	final LineCarownerMyLineFragMent fragment;

	LineCarownerMyLineFragMent$3(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		// The row map is captured now so the confirm handler can read its id later.
		Map itemMap = (Map) parent.getItemAtPosition(position);
		MsgDialog.showMessageWithActions(
				fragment.getActivity(), "操作确认",
				"您将删除此线路",
				new LineCarownerMyLineFragMent$3$1(
						this, itemMap, position),
				new LineCarownerMyLineFragMent$3$2(
						this));
		// Returning true consumes the long press, so the release does not also trigger the item
		// click.
		return true;
	}
}
