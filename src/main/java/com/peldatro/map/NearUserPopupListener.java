package com.peldatro.map;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * Popup click callback with an empty body; popup clicks are handled by the view listeners set up
 * in NearUserOverlay instead.
 */
final class NearUserPopupListener implements PopupClickListener {
	final NearUserOverlay overlay;
    NearUserPopupListener(NearUserOverlay overlay) {
		this.overlay = overlay;
	}

	@Override
    public final void onClickedPopup(final int index) {
    }
}
