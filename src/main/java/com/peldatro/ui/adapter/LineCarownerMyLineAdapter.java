package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.ui.LineCarownerMyLineFragMent;

import java.util.HashMap;
import java.util.List;

/**
 * List adapter for the user's lines. Each item must be a HashMap with id, lineName, weekPeriod,
 * startKey, endKey, startTime and lineState, plus startDate when weekPeriod is "0".
 */
public class LineCarownerMyLineAdapter extends BaseAdapter {

	List list;
	private LayoutInflater inflater;
	Context context;
	LineCarownerMyLineFragMent fragment;

	public LineCarownerMyLineAdapter(Context context, List list) {
		this.list = ((List)(list));
		this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
		this.context = context;
	}

	public final void setFragment(LineCarownerMyLineFragMent fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,  View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_myline, null);
		}
		
		LineCarownerMyLineAdapter$ViewHolder viewHolder = (LineCarownerMyLineAdapter$ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new LineCarownerMyLineAdapter$ViewHolder(this);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtVLine);
			viewHolder.routeView = (TextView) convertView.findViewById(R.id.txtVRoute);
			viewHolder.scheduleView = (TextView) convertView.findViewById(R.id.txtVSchedule);
			viewHolder.toggleButton = (Button) convertView.findViewById(R.id.btnClose);
			viewHolder.searchButton = (Button) convertView.findViewById(R.id.btnSearch);
			convertView.setTag(viewHolder);
		}

		viewHolder.lineId = Integer.parseInt(((HashMap<String, ?>)(HashMap)list.get(position)).get("id").toString());
		
		String carlineName = ((HashMap<String, ?>)(HashMap)list.get(position)).get("lineName").toString();
		String weekPeriod = ((HashMap<String, ?>)(HashMap)list.get(position)).get("weekPeriod").toString();
		String lineStartKey = ((HashMap<String, ?>)(HashMap)list.get(position)).get("startKey").toString();
		String lineEndKey = ((HashMap<String, ?>)(HashMap)list.get(position)).get("endKey").toString();
		String weekPeriodstartTime = ((HashMap<String, ?>)(HashMap)list.get(position)).get("startTime").toString();
		// weekPeriod "0" marks a one-off line shown by its date. Any other value is parsed as an
		// int and formatted by GroundPublisherActivity.formatWeekdays.
		if(weekPeriod.equals("0")){
			
			String date = ((HashMap<String, ?>)(HashMap)list.get(position)).get("startDate").toString();
			// startTime must have at least three characters; the last three are dropped. For
			// example, "08:30:00" shows as "08:30".
			viewHolder.scheduleView.setText(date + "  " + weekPeriodstartTime.substring(0, weekPeriodstartTime.length()-3));
		}else{
			String weekPeriodStr =GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
			viewHolder.scheduleView.setText(weekPeriodStr + " " + weekPeriodstartTime.substring(0, weekPeriodstartTime.length() - 3));
		}
		
		viewHolder.nameView.setText(carlineName);
		viewHolder.routeView.setText(lineStartKey + "--" + lineEndKey);
		int state = Integer.parseInt(((HashMap)list.get(position)).get("lineState").toString());
		int lineId = Integer.parseInt(((HashMap)list.get(position)).get("id").toString());
		
		// State 0 toggles to 1, and any other state toggles to 0, so the button only ever switches
		// between those two.
		int newState = 0;
		if(state == 0) {
			viewHolder.toggleButton.setText("\u5173\u95ed");
			newState = 1;
		} else {
			viewHolder.toggleButton.setText("\u6fc0\u6d3b");
		}
		// position is passed on so UpdateState can write the new state back into this list item.
		viewHolder.toggleButton.setOnClickListener(new LineCarownerMyLineAdapter$1(this, state, weekPeriod, lineId, newState, position));
		
		viewHolder.searchButton.setOnClickListener(new LineCarownerMyLineAdapter$2(this, lineId));
		return convertView;
	}
}
