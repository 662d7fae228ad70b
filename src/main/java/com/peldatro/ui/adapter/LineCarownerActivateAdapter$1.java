package com.peldatro.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.peldatro.ui.DrivingMapManagerActivity;

/**
 * Opens the map screen for one line with the values captured when its row was bound.
 */
class LineCarownerActivateAdapter$1 implements android.view.View.OnClickListener {
	final LineCarownerActivateAdapter adapter;
	private final String lineName;
	private final String weekPeriod;
	private final String date;
	private final String time;
	private final String startKey;
	private final String endKey;
	private final int id;
	private final int confirmCount;
	private final int lineId;

	LineCarownerActivateAdapter$1(LineCarownerActivateAdapter adapter, String lineName, String weekPeriod, String date, String time, String startKey, String endKey, int id, int confirmCount, int lineId) {
		super();
		this.adapter = adapter;
		this.lineName = lineName;
		this.weekPeriod = weekPeriod;
		this.date = date;
		this.time = time;
		this.startKey = startKey;
		this.endKey = endKey;
		this.id = id;
		this.confirmCount = confirmCount;
		this.lineId = lineId;
	}

	@Override
	public void onClick(View v) {
		Intent mapintent = new Intent();
		mapintent.putExtra("lineName", lineName);
		if (!weekPeriod.equals("0")) {
			// For weekday lines the last character of the weekday text is dropped before the time
			// is appended; date must not be empty.
			mapintent.putExtra("date", (new StringBuilder(String.valueOf(date.substring(0, date.length() - 1)))).append(" ").append(time).toString());
		} else {
			mapintent.putExtra("date", (new StringBuilder(String.valueOf(date))).append(" ").append(time).toString());
		}
		mapintent.putExtra("station", (new StringBuilder(String.valueOf(startKey))).append("--").append(endKey).toString());
		// id, lineId and line_id all carry the same line id; state carries confirmCount.
		mapintent.putExtra("id", id);
		mapintent.putExtra("state", confirmCount);
		mapintent.putExtra("lineId", lineId);
		mapintent.putExtra("line_id", lineId);
		mapintent.setClass(adapter.context, com.peldatro.ui.DrivingMapManagerActivity.class);
		adapter.context.startActivity(mapintent);
	}
}
