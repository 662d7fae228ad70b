/*
 * Click handler for the business popup that dials the phone number of the business the overlay
 * currently has selected.
 */
package com.peldatro.map;

import android.view.View;

import com.peldatro.utils.CommonUtils;

final class BusinessCallClickListener implements View.OnClickListener {
	final BusinessOverlay overlay;
	BusinessCallClickListener(BusinessOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void onClick(View v) {
		CommonUtils.dialPhone(overlay.context,overlay.selected.getPhone());
	}
}
