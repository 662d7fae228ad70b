// Stand-in for the Baidu map SDK's MapController: moves and zooms the stand-in MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** Nothing on this map is clickable apart from its popups. */
	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		mapView.zoom = zoom;
		mapView.refresh();
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
	}

	/** Moves at once; the listener hears that the animation finished on the next turn of the main thread. */
	public void animateTo(GeoPoint point) {
		mapView.center = point;
		mapView.refresh();
		mapView.handler.post(new Runnable() {
			@Override
			public void run() {
				if (mapView.listener != null) {
					mapView.listener.onMapAnimationFinish();
				}
			}
		});
	}
}
