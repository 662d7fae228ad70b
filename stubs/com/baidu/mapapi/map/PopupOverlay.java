// Stand-in for the Baidu map SDK's PopupOverlay: shows one view over the stand-in MapView above a point.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;
	private final PopupClickListener listener;
	private FrameLayout frame;
	GeoPoint point;
	int offset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
		this.listener = listener;
	}

	/** A click the shown view does not take itself goes to the listener as a click on part 0. */
	public void showPopup(View view, GeoPoint point, int offset) {
		hidePop();
		if (mapView == null) {
			return;
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		this.point = point;
		this.offset = offset;
		frame = new FrameLayout(mapView.getContext());
		frame.setTag(this);
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickedPopup(0);
				}
			}
		});
		frame.addView(view);
		mapView.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hidePop() {
		if (frame != null) {
			frame.removeAllViews();
			mapView.removeView(frame);
			frame = null;
		}
	}
}
