package com.peldatro.ui;

import android.content.DialogInterface;

import java.util.Map;

	class LineCarownerMyLineFragMent$3$1 implements
			DialogInterface.OnClickListener {
	final LineCarownerMyLineFragMent$3 outer;
	private final Map itemMap;
	private final int position;

	LineCarownerMyLineFragMent$3$1(LineCarownerMyLineFragMent$3 outer,
			Map itemMap, int position) {
		this.outer = outer;
		this.itemMap = itemMap;
		this.position = position;
	}

	/**
	 * Task parameters in order: the row map's id, 4, the row position and a null map. The dialog
	 * closes without waiting for the result.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		(new LineCarownerMyLineFragMent$UpdateState(outer.fragment)).execute(Integer.parseInt(itemMap.get("id")
				.toString()), 4, position, null);
		dialog.dismiss();
	}

}
