// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout keeping centre, zoom and span, showing popups; draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map state in its own fields, rebuilds the marker child views from each ItemizedOverlay
 * on every refresh, and places popups and markers in onLayout by projecting their points at
 * 360/(256·2^zoom) degrees per pixel, so at zoom 12 one pixel spans about 0.00034°.
 */
public class MapView extends FrameLayout {
	/** Starts over Beijing until the app sets a centre. */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12;
	MKMapViewListener listener;
	final Handler handler = new Handler(Looper.getMainLooper());
	private final MapController controller = new MapController(this);
	private final List<Object> overlays = new ArrayList<Object>();
	private float lastX, lastY;
	private boolean moved;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
	}

	/** There are no zoom buttons to show. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/** Visible latitude span in millionths of a degree: 256-pixel tiles, 2^zoom of them round the world. */
	public int getLatitudeSpan() {
		return (int) (getHeight() * degreesPerPixel() * Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6)) * 1e6);
	}

	public List<Object> getOverlays() {
		return overlays;
	}

	/** Shows each ItemizedOverlay's items as marker views; a click on one is a tap on that item. */
	public void refresh() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTag() instanceof OverlayItem) {
				removeViewAt(i);
			}
		}
		for (Object overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				final ItemizedOverlay itemized = (ItemizedOverlay) overlay;
				for (int i = 0; i < itemized.overlayItems.size(); i++) {
					final int index = i;
					OverlayItem item = itemized.overlayItems.get(i);
					ImageView marker = new ImageView(getContext());
					marker.setImageDrawable(item.marker != null ? item.marker : itemized.defaultMarker);
					marker.setTag(item);
					marker.setOnClickListener(v -> itemized.onTap(index));
					addView(marker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Does nothing here, whereas the Baidu SDK's MapView pauses its map drawing on this call; the
	 * same holds for onResume, which resumes it there.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
		removeAllViews();
	}

	public void onSaveInstanceState(Bundle state) {
		state.putInt("mapview_lat", center.getLatitudeE6());
		state.putInt("mapview_lng", center.getLongitudeE6());
		state.putFloat("mapview_zoom", zoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("mapview_lat")) {
			center = new GeoPoint(state.getInt("mapview_lat"), state.getInt("mapview_lng"));
			zoom = state.getFloat("mapview_zoom");
			refresh();
		}
	}

	/** A drag pans the map; letting go after a drag tells the listener the move is finished. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			double perPixel = degreesPerPixel();
			double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
			int lat = center.getLatitudeE6() + (int) ((event.getY() - lastY) * perPixel * cos * 1e6);
			int lng = center.getLongitudeE6() - (int) ((event.getX() - lastX) * perPixel * 1e6);
			center = new GeoPoint(Math.max(-85000000, Math.min(85000000, lat)), lng);
			lastX = event.getX();
			lastY = event.getY();
			moved = true;
			refresh();
			return true;
		case MotionEvent.ACTION_UP:
			if (moved && listener != null) {
				listener.onMapMoveFinish();
			}
			if (!moved) {
				GeoPoint point = pointAt(event.getX(), event.getY());
				for (Object overlay : new ArrayList<Object>(overlays)) {
					if (overlay instanceof ItemizedOverlay) {
						((ItemizedOverlay) overlay).onTap(point, this);
					}
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Places each shown popup centred above its point, raised by its offset, and each marker on its anchor. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (child.getTag() instanceof PopupOverlay) {
				PopupOverlay popup = (PopupOverlay) child.getTag();
				int x = xOf(popup.point), y = yOf(popup.point) - popup.offset;
				child.layout(x - w / 2, y - h, x - w / 2 + w, y);
			} else if (child.getTag() instanceof OverlayItem) {
				OverlayItem item = (OverlayItem) child.getTag();
				int x = xOf(item.getPoint()) - (int) (w * item.anchorX), y = yOf(item.getPoint()) - (int) (h * item.anchorY);
				child.layout(x, y, x + w, y + h);
			}
		}
	}

	private int xOf(GeoPoint p) {
		return getWidth() / 2 + (int) ((p.getLongitudeE6() - center.getLongitudeE6()) / 1e6 / degreesPerPixel());
	}

	private int yOf(GeoPoint p) {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return getHeight() / 2 - (int) ((p.getLatitudeE6() - center.getLatitudeE6()) / 1e6 / degreesPerPixel() / cos);
	}

	private GeoPoint pointAt(float x, float y) {
		double cos = Math.cos(Math.toRadians(center.getLatitudeE6() / 1e6));
		return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) * degreesPerPixel() * cos * 1e6),
				center.getLongitudeE6() + (int) ((x - getWidth() / 2) * degreesPerPixel() * 1e6));
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}
}
