// Stand-in for the Baidu map SDK's ItemizedOverlay: keeps its markers; subclasses answer taps.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay {
	final Drawable defaultMarker;
	private final MapView overlayMapView;
	final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.overlayMapView = mapView;
	}

	/** Adds the items in order; a tap on item i calls onTap(i) with its index in this order. */
	public void addItem(List<?> items) {
		for (Object item : items) {
			overlayItems.add((OverlayItem) item);
		}
	}

	/** A tap on the item at this index. */
	protected boolean onTap(int index) {
		return false;
	}

	/** A tap on the map away from the items. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
