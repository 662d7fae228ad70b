package com.peldatro.map;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * Popup click callback whose body is empty, so clicks reported through the popup overlay cause no
 * action here.
 */
final class BusinessPopupListener implements PopupClickListener {
	final BusinessOverlay overlay;
    BusinessPopupListener(BusinessOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
    public final void onClickedPopup(final int index) {
    }
}
