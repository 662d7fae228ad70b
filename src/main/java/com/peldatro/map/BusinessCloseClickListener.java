/*
 * Click handler for the business popup's close button; it only asks the overlay to hide its popup.
 */
package com.peldatro.map;

import android.view.View;

final class BusinessCloseClickListener implements View.OnClickListener {
	final BusinessOverlay overlay;
	BusinessCloseClickListener(BusinessOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(final View v) {
		overlay.hidePopup();
	}
}
