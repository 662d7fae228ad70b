package com.peldatro.map;

import android.content.Intent;
import android.view.View;

import com.peldatro.ui.UserInfoActivity;

/**
 * Click handler for the nearby-user popup body that opens the user info screen for the selected
 * user.
 */
final class NearUserInfoClickListener implements View.OnClickListener {
	final NearUserOverlay overlay;
	NearUserInfoClickListener(NearUserOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(overlay.context, UserInfoActivity.class);
		// The screen receives the selected user's nickname and username as extras.
		intent.putExtra("nickname",overlay.selected.getNickname());
		intent.putExtra("username",overlay.selected.getUsername());
		overlay.context.startActivity(intent);
		 // The popup is hidden and the map redrawn after the new screen is started.
		 overlay.popup.hidePop();
         overlay.mapView.refresh();
	}
}
