/*
 * Binds route lines, each a HashMap of string keys, to rows with a line name, a "start--end" route
 * and a check box whose state comes from an optional isCheck value. The ViewHolder records the
 * line's id, its username and whether it has no end key, so code that reads a row's tag can act on
 * that line. getItems returns null rather than an empty list.
 */
package com.peldatro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatro.R;

import java.util.HashMap;
import java.util.List;

public class InvitePassengerAdapter extends BaseAdapter {
	
	static public class ViewHolder {
	    private final InvitePassengerAdapter adapter;
        public TextView nameView;
        public TextView routeView;
        public LinearLayout container;
        public CheckBox checkBox;
        
        /**
         * Copied from the bound map on each getView, for code reading the row's tag.
         */
        public int id;
        public String username;
        public boolean endless;

        public ViewHolder(InvitePassengerAdapter adapter) {
            this.adapter = adapter;

            nameView = null;
            routeView = null;
            container = null;
            
            username = null;
            endless = false;
        }
	}

	private List items;
    private LayoutInflater inflater;
    private Context context;
    
    ListView listView;

    public InvitePassengerAdapter(Context context, List items, ListView list) {
    	this.items = items;
    	inflater = (LayoutInflater) context
    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.context = context;
    	
    	listView = list;
    }
    
    /**
     * Returns null when the list is null or empty. Callers must check for null instead of size.
     */
    public final List getItems() {
    	if (items != null && items.size() > 0) {
    		return items;
    	}
    	
    	return null;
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

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.invite_passenger_item,
					null);
		}
		
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder(this);
			
			holder.nameView = (TextView) convertView
                    .findViewById(R.id.line_name);
			holder.routeView = (TextView) convertView
                    .findViewById(R.id.line_route);
			holder.container = (LinearLayout) convertView
                    .findViewById(R.id.line);
            holder.checkBox = (CheckBox) convertView
            		.findViewById(R.id.line_checkbox);

            convertView.setTag(holder);
        }
		
		// Entries must be HashMaps with lineName, startKey, endKey, username and id present,
		// because toString is called on each value.
		String lineName = ((HashMap)items.get(index)).get("lineName").toString();
		String startKey = ((HashMap)items.get(index)).get("startKey").toString();
		String endKey = ((HashMap)items.get(index)).get("endKey").toString();
		
		// A start of "A" and an end of "B" give "A--B". An empty end key gives "A--".
		String route = startKey + "--" + endKey;
		
		holder.routeView.setText(route);
		holder.nameView.setText(lineName);
		
		holder.username = ((HashMap)items.get(index)).get("username").toString();
		
		// A missing isCheck counts as unchecked. When present, it must be a Boolean.
		boolean isCheck = ((HashMap)items.get(index)).containsKey("isCheck") ? (Boolean)((HashMap)items.get(index)).get("isCheck") : false;
		holder.checkBox.setChecked(isCheck);

		// a line without an end key has no fixed destination
		if (((HashMap)items.get(index)).get("endKey").toString().equals("")) {
			holder.endless = true;
		} else {
			holder.endless = false;
		}
		
		// id must be an integer string, otherwise parseInt throws.
		holder.id = Integer.parseInt(((HashMap)items.get(index)).get("id").toString());
		
		return convertView;
	}

}
