/*
 * Lists a user's trip lines, each a Map with weekPeriod, startDate, startTime, startKey, endKey,
 * an optional passKey and an id. When weekPeriod is 0 the trip is one-off and the period text is
 * its start date plus time; otherwise GroundPublisherActivity.formatWeekdays renders the repeating
 * days in front of the time. Each time string has its last three characters dropped. The
 * pass-through row appears only when a non-null passKey exists, and the parsed line id is stored
 * in the row's holder.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.ui.GroundPublisherActivity;

import java.util.List;
import java.util.Map;

public class UserLineListAdapter extends BaseAdapter {

	List lines;
	private LayoutInflater inflater;
	private Context context;
	private int role;

	public UserLineListAdapter(Context context, List data) {
		this.lines = data;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.role = App.getCurrentUser().getRole();
	}

	@Override
	public int getCount() {
		return lines.size();
	}

	@Override
	public Object getItem(int position) {
		return lines.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_line, null);
		}
		ViewHolder holder;

		holder = (ViewHolder) view.getTag();
		// The holder is null only for a newly inflated view.
		if (holder == null) {
			holder = new ViewHolder(this);
			holder.startKeyView = (TextView) view
					.findViewById(R.id.line_position);
			holder.endKeyView = (TextView) view.findViewById(R.id.line_d_position);
			holder.periodView = (TextView) view.findViewById(R.id.line_top_time);
			holder.passKeyView = (TextView) view
					.findViewById(R.id.passline_position);
			holder.passLayout=(LinearLayout) view.findViewById(R.id.passline_layout);
			view.setTag(holder);
		}
		Map line = (Map) this.lines.get(position);
		// 为0表示非周期行程
		int mWeekPeriod = (Integer)line.get("weekPeriod");
		if (mWeekPeriod == 0) {
			String startDate = line.get("startDate").toString();
			String startTime = line.get("startTime").toString();
			// Dropping the last three characters turns a value like "07:45:00" into "07:45"; a
			// time string shorter than three characters makes substring throw.
			holder.periodView.setText(startDate + "  "
					+ startTime.substring(0, startTime.length() - 3));
		} else {
			// A nonzero weekPeriod is passed whole to formatWeekdays to build the list of
			// repeating days.
			String weekPeriod = GroundPublisherActivity
					.formatWeekdays(mWeekPeriod);
			String time = line.get("startTime").toString();
			holder.periodView.setText(weekPeriod + "  "
					+ time.substring(0, time.length() - 3));
		}
		
		line.get("username");
		String startKey = line.get("startKey").toString();
		String endKey = line.get("endKey").toString();
		String passKey = "无";
		// A missing key and a key with a null value are treated alike; GONE removes the
		// pass-through row and its space from the layout.
		if (line.containsKey("passKey") && line.get("passKey") != null) {
			passKey = line.get("passKey").toString();
			holder.passLayout.setVisibility(View.VISIBLE);
		}else{
			holder.passLayout.setVisibility(View.GONE);
		}
		holder.startKeyView.setText(startKey);
		holder.endKeyView.setText(endKey);
		// A passKey of zero or one character is shown as "无"; the default "无" is itself one
		// character, so it also takes the else branch.
		if (passKey.length() > 1) {
			holder.passKeyView.setText(passKey);
		}else{
			holder.passKeyView.setText("无");
		}
		// The id is kept on the row's holder so code that has only the row view can get it through
		// the view's tag; a value that does not parse as an int throws NumberFormatException.
		holder.lineId = Integer.parseInt(line.get("id").toString());
		
		return view;
	}

	public static class ViewHolder {

		public LinearLayout passLayout;
		public int lineId;
		final UserLineListAdapter adapter;
		public TextView startKeyView;
		public TextView endKeyView;
		public TextView periodView;
		public TextView passKeyView;

		public ViewHolder(UserLineListAdapter userLineListAdapter) {
			this.adapter = userLineListAdapter;
			this.startKeyView = null;
			this.endKeyView = null;
			this.periodView = null;
			this.passKeyView = null;
		}
	}
}
