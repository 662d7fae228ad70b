/*
 * Binds route entries, each a Map of string keys, to ground_car_item rows. A row shows the start
 * and end places with the region prefix stripped, either a start date or a weekday schedule with
 * the time, the owner's name and sex icon, a head image, and a rating worked out from order
 * totals. The ViewHolder also keeps the computed rating and the entry's id, so code that gets a
 * row's holder can read them without going back to the map.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldatro.R;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.GroundPublisherActivity;
import com.peldatro.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroundCarListAdapter extends BaseAdapter {

    public static class ViewHolder {
        private final GroundCarListAdapter adapter;
        public TextView startKeyView;
        public TextView endKeyView;
        public TextView dateView;
        public TextView nameView;
        public ImageView headView;
        public ImageView sexIconView;
        public RatingBar ratingBar;
        
        /**
         * Per-row values copied from the bound map on each bind, for code that reads the holder.
         */
        public float rating;
        public int id;

        public ViewHolder(GroundCarListAdapter adapter) {
            this.adapter = adapter;

            startKeyView = null;
            endKeyView = null;
            dateView = null;
            nameView = null;
            sexIconView = null;
            ratingBar = null;
            headView = null;
        }
    }
	
    /**
     * Package-private. The constructor replaces a null list with an empty one, so getCount is 0
     * rather than throwing.
     */
    List items;
    private LayoutInflater inflater;
    private Context context;

    public GroundCarListAdapter(Context context, List items) {
    	this.items = items;
    	inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    	
    	if (items == null) {
    		this.items = new ArrayList();
    	}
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
			convertView = inflater.inflate(R.layout.ground_car_item,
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
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.rating); 
            holder.sexIconView = (ImageView) convertView
                    .findViewById(R.id.sex_icon);

            convertView.setTag(holder);
        }
		
		Map line = (Map)items.get(position);
		// The "weekPeriod" key must be present and hold an Integer, because it is unboxed here
		// directly.
		int weekPeriod = (Integer)line.get("weekPeriod");
		
		// average rating per order, 2.5 when there is none
		float rating = 2.5f;
		// orderRating acts as a total that is divided by orderCount: a total of 9 over 2 orders
		// gives 4.5. A total of 0, or a missing key, keeps the default of 2.5.
		if (line.containsKey("orderCount") && line.containsKey("orderRating")) {
			int orderCount = (Integer)line.get("orderCount");
			// Parsed from the value's string form, so any numeric type or numeric string works.
			float orderRating = Float.parseFloat(line.get("orderRating").toString());
			if (orderRating != 0) {
				rating = orderRating / (float)orderCount;
			}
		}
		holder.ratingBar.setRating(rating);
		holder.rating = rating;
		
		// A weekPeriod of 0 shows the start date. Any other value is turned into weekday text by
		// formatWeekdays.
		if (weekPeriod == 0) {
			String date = ((Map)items.get(position)).get("startDate").toString();
			String time = ((Map)items.get(position)).get("startTime").toString();
			// The last three characters of startTime are cut off, so "08:30:00" shows as "08:30".
			// The time therefore needs a three-character seconds suffix.
			holder.dateView.setText(date + "  " + time.substring(0, time.length() - 3));
		} else {
			String weekdays = GroundPublisherActivity.formatWeekdays(weekPeriod);
			String time = ((Map)items.get(position)).get("startTime").toString();
			holder.dateView.setText(weekdays + "  " + time.substring(0, time.length() - 3));
		}
		
		// The display name falls back to username when there is no nickname key. The head image is
		// still keyed by username (owner) either way.
		String name = line.containsKey("nickname") ? line.get("nickname").toString() : line.get("username").toString();
		String owner = line.get("username").toString();
		String startKey = MapUtils.stripRegionPrefix(line.get("startKey").toString());
		String endKey = MapUtils.stripRegionPrefix(line.get("endKey").toString());
		String passKey = "";
		if (line.containsKey("passKey") && line.get("passKey") != null) {
			passKey = line.get("passKey").toString();
		}
		holder.startKeyView.setText(startKey);
		holder.endKeyView.setText(endKey);
		
		// sex is parsed from its string form. 0 shows the male icon and any other value the female
		// one.
		int sex = Integer.parseInt(((Map)items.get(position)).get("sex").toString());
		if (sex == 0) {
			holder.sexIconView.setImageResource(R.drawable.ic_male);
		} else {
			holder.sexIconView.setImageResource(R.drawable.ic_female);
		}
		
		holder.nameView.setText(name);
		
		UserInfo.setUserHead(owner, holder.headView, sex, false);
		// id must be an integer in string form, otherwise parseInt throws.
		holder.id = Integer.parseInt(line.get("id").toString());
		
		return convertView;
	}

}
