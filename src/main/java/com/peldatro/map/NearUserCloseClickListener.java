package com.peldatro.map;

import android.view.View;

/**
 * Click handler for the nearby-user popup's close button; it only asks the overlay to hide its
 * popup.
 */
final class NearUserCloseClickListener implements View.OnClickListener {
	final NearUserOverlay overlay;
	NearUserCloseClickListener(NearUserOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(View v) {
		overlay.hidePopup();
	}
}
