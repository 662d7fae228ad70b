/*
 * Shows two markers on a map, built from integer coordinates and address strings passed as intent
 * extras, and centres the view between them. The markers and their addresses go to
 * MyItemizedOverlay in matching order. The map view is paused, resumed and destroyed along with
 * the activity.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上显示线路的起点和终点。坐标以百万分之一度的整数传入，点击标记显示地址。
 */
public class LineMapActivity extends BaseActivity {

	private ImageButton backButton;
	MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView inflates the layout that holds the map view.
		App.startMapManager();
		setContentView(R.layout.driving_line_map);

		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		mapView = (MapView) findViewById(R.id.traffic_mapview);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// A missing extra reads as 0, so an absent coordinate puts that marker at latitude or
		// longitude zero.
		int startLatitude = getIntent().getIntExtra("startLatitude", 0);
		int startLongitude = getIntent().getIntExtra("startLongitude", 0);
		int endLatitude = getIntent().getIntExtra("endLatitude", 0);
		int endLongitude = getIntent().getIntExtra("endLongitude", 0);
		String startKey = getIntent().getStringExtra("startKey");
		String endKey = getIntent().getStringExtra("endKey");

		GeoPoint start = new GeoPoint(startLatitude, startLongitude);
		GeoPoint end = new GeoPoint(endLatitude, endLongitude);

		List items = new ArrayList();
		OverlayItem startItem = new OverlayItem(start, "起点", startKey);
		startItem.setMarker(getResources().getDrawable(R.drawable.line_start));
		// Anchors the marker image at its horizontal middle and bottom edge, so the tip of the pin
		// sits on the point.
		startItem.setAnchor(0.5f, 1.0f);
		items.add(startItem);
		OverlayItem endItem = new OverlayItem(end, "终点", endKey);
		endItem.setMarker(getResources().getDrawable(R.drawable.line_end));
		endItem.setAnchor(0.5f, 1.0f);
		items.add(endItem);

		// Same order as items: index 0 is the start address and index 1 is the end address.
		List addresses = new ArrayList();
		addresses.add(startKey);
		addresses.add(endKey);

		MyItemizedOverlay overlay = new MyItemizedOverlay(getResources().getDrawable(R.drawable.line_start),
				mapView, this, items, addresses);
		mapView.getOverlays().add(overlay);

		// 以起点和终点的中点为地图中心
		MapController controller = mapView.getController();
		controller.setZoom(13);
		// Integer midpoint of the two points. For example, latitudes 39900000 and 40100000 give
		// 40000000. Sums of values within plus or minus 180 degrees times a million stay far
		// inside the int range.
		controller.setCenter(new GeoPoint((startLatitude + endLatitude) / 2, (startLongitude + endLongitude) / 2));
		mapView.refresh();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
