package com.peldatro.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peldatro.ui.LineCarownerManagerActivity;

import java.util.HashMap;

/**
 * Opens passenger management for one line with the values captured at bind time.
 */
class LineCarownerActivateAdapter$2 implements android.view.View.OnClickListener {
	final LineCarownerActivateAdapter adapter;
	private final String lineName;
	private final String applyCount;
	private final String weekPeriod;
	private final String date;
	private final String time;
	private final String startKey;
	private final String endKey;
	private final int lineId;
	private final int confirmCount;
	private final int position;

	LineCarownerActivateAdapter$2(LineCarownerActivateAdapter adapter, String lineName, String applyCount, String weekPeriod, String date, String time, String startKey, String endKey, int lineId, int confirmCount, int position) {
		super();
		this.adapter = adapter;
		this.lineName = lineName;
		this.applyCount = applyCount;
		this.weekPeriod = weekPeriod;
		this.date = date;
		this.time = time;
		this.startKey = startKey;
		this.endKey = endKey;
		this.lineId = lineId;
		this.confirmCount = confirmCount;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, LineCarownerManagerActivity.class);
		intent.putExtra("lineName", lineName);
		// select is only put while applications are waiting; otherwise the extra is absent.
		if (Integer.parseInt(applyCount) > 0) {
			intent.putExtra("select", 1);
		}
		if (!weekPeriod.equals("0")) {
			// Same date rule as the map button: weekday text loses its last character.
			intent.putExtra("date", (new StringBuilder(String.valueOf(date.substring(0, date.length() - 1)))).append(" ").append(time).toString());
		} else {
			intent.putExtra("date", (new StringBuilder(String.valueOf(date))).append(" ").append(time).toString());
		}
		intent.putExtra("station", (new StringBuilder(String.valueOf(startKey))).append("--").append(endKey).toString());
		intent.putExtra("id", lineId);
		intent.putExtra("state", confirmCount);
		// Unlike id, this is sent as a String and read from lines at click time, so the item at
		// position must still exist.
		intent.putExtra("lineId", ((HashMap) adapter.lines.get(position)).get("id").toString());
		adapter.context.startActivity(intent);
	}
}
