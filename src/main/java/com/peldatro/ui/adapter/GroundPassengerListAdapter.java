/*
 * Binds passenger route entries, each a Map of string keys, to ground_car_item's counterpart
 * layout ground_passenger_item. A row shows the start and end places with the region prefix
 * stripped, a start date or a weekday schedule with the time, the nickname, a sex icon and a head
 * image. The ViewHolder keeps the entry's id for code that reads a row's holder. Unlike the car
 * list, there is no rating, and the nickname key is required.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroundPassengerListAdapter extends BaseAdapter {
	
    public static class ViewHolder {
        private final GroundPassengerListAdapter adapter;
        public TextView startKeyView;
        public TextView endKeyView;
        public TextView dateView;
        public TextView nameView;
        public ImageView headView;
        public ImageView sexIconView;
        
        public int id;

        public ViewHolder(GroundPassengerListAdapter adapter) {
            this.adapter = adapter;

            startKeyView = null;
            endKeyView = null;
            dateView = null;
            nameView = null;
            headView = null;
            sexIconView = null;
        }
    }

    /**
     * Package-private. Set to an empty list when null, so an adapter with no data shows zero rows.
     */
    List items;
    private LayoutInflater inflater;
    private Context context;

    public GroundPassengerListAdapter(Context context, List items) {
    	this.items = items;
    	if (this.items == null) {
    		this.items = new ArrayList();
    	}
    	inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    }
    
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ground_passenger_item,
					null);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			
			holder.startKeyView = (TextView) convertView
                    .findViewById(R.id.start_key);
			holder.endKeyView = (TextView) convertView
                    .findViewById(R.id.end_key);
			holder.headView = (ImageView) convertView
                    .findViewById(R.id.friend_head);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.date);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.name);
            holder.sexIconView = (ImageView) convertView
                    .findViewById(R.id.sex_icon);

            convertView.setTag(holder);
        }
		
		// Each field is read through a fresh items.get(position) lookup. weekPeriod must be
		// present as an Integer.
		int weekPeriod = (Integer)((Map)items.get(position)).get("weekPeriod");
		// 0 shows the start date. Other values become weekday text through formatWeekdays.
		if (weekPeriod == 0) {
			String date = ((Map)items.get(position)).get("startDate").toString();
			String time = ((Map)items.get(position)).get("startTime").toString();
			// The last three characters of the time are dropped, so "18:05:00" becomes "18:05".
			holder.dateView.setText(date + "  " + time.substring(0, time.length() - 3));
		} else {
			String weekdays = GroundPublisherActivity.formatWeekdays(weekPeriod);
			String time = ((Map)items.get(position)).get("startTime").toString();
			holder.dateView.setText(weekdays + "  " + time.substring(0, time.length() - 3));
		}
		
		// nickname is read without a fallback here, so every entry must carry it.
		String name = ((Map)items.get(position)).get("nickname").toString();
		String owner = ((Map)items.get(position)).get("username").toString();
		String startKey = MapUtils.stripRegionPrefix(((Map)items.get(position)).get("startKey").toString());
		String endKey = MapUtils.stripRegionPrefix(((Map)items.get(position)).get("endKey").toString());
		// Parsed from its string form. 0 picks the male icon and any other value the female one.
		int sex = Integer.parseInt(((Map)items.get(position)).get("sex").toString());
		if (sex == 0) {
			holder.sexIconView.setImageResource(R.drawable.ic_male);
		} else {
			holder.sexIconView.setImageResource(R.drawable.ic_female);
		}
		
		holder.startKeyView.setText(startKey);
		holder.endKeyView.setText(endKey);
		holder.nameView.setText(name);
		
		// The head is keyed by username, with the sex as its gender value.
		UserInfo.setUserHead(owner, holder.headView, sex, false);
		// id must be an integer string. It is kept for code that reads the row's holder.
		holder.id = Integer.parseInt(((Map)items.get(position)).get("id").toString());
		
		return convertView;
	}

}
