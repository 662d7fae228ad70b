package com.peldatro.map;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.peldatro.model.User;
import com.peldatro.ui.CarownerDetailActivity;
import com.peldatro.ui.PassengerDetailActivity;
import com.peldatro.ui.adapter.MapPopListAdapter;

/**
 * Handles a tap on a route row in the nearby-user popup by opening a detail screen for that route.
 */
final class NearUserItemClickListener implements AdapterView.OnItemClickListener {
	final NearUserOverlay overlay;
	NearUserItemClickListener(NearUserOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The row's id comes from the view holder that the list adapter attached to the row view
		// as its tag.
		MapPopListAdapter.ViewHolder holder = (MapPopListAdapter.ViewHolder) v.getTag();
		Intent i = new Intent();
		i.putExtra("id", holder.id);
		// The detail screen is picked by the role of the user selected on the map, not by the row:
		// car owners get the car owner screen, every other role the passenger screen.
		if(overlay.selected.getRole()==User.ROLE_CAROWER){
			i.setClass(overlay.context, CarownerDetailActivity.class);
		}else{
			i.setClass(overlay.context, PassengerDetailActivity.class);
		}
		overlay.context.startActivity(i);
	}
}
