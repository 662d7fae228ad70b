/*
 * Draws map markers on a Baidu MapView and, on a tap, opens a popup showing the address that
 * belongs to the tapped marker. Markers and addresses come as two parallel lists: the tap index
 * reads both, so they must have the same order and length.
 */
package com.peldatro.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.peldatro.R;

import java.util.List;

public class MyItemizedOverlay extends ItemizedOverlay {

	private List overlayItems;
	private MapView mapView;
	private List addresses;
	Context context;

	/**
	 * Inflates popup_way_item and writes the address with "路" appended into it, then shows it
	 * above the marker's point. Context is cast to Activity, so the overlay must be built with an
	 * Activity. Returns true to mark the tap as handled.
	 */
	@Override
	protected boolean onTap(int index) {
		OverlayItem overlay = (OverlayItem) overlayItems.get(index);

		/**
		 * 创建自定义的View
		 */
		View drawView = ((Activity) context).getLayoutInflater().inflate(
				R.layout.popup_way_item, null);
		TextView addressBox = (TextView) drawView
				.findViewById(R.id.address_box);
		String address = (String) addresses.get(index);
		addressBox.setText(address + "路");

		/**
		 * 使用自定义View创建PopupOverlay
		 */
		PopupOverlay popup = new PopupOverlay(mapView, new PopupClickListener() {

			@Override
			public void onClickedPopup(int index) {

				Toast.makeText(context, "您点击了对话框", Toast.LENGTH_SHORT).show();
			}
		});

		/**
		 * 显示Popup对话框
		 */
		popup.showPopup(drawView, overlay.getPoint(), 32);

		return true;
	}

	/**
	 * Keeps both lists by reference and adds every overlay item to the map in one call.
	 */
	protected MyItemizedOverlay(Drawable marker, MapView mapView, Context context, List overlayItems, List addresses) {
		super(marker, mapView);
		this.mapView = mapView;
		this.context = context;
		this.overlayItems = overlayItems;
		this.addresses = addresses;
		addItem(overlayItems);
	}
}
