/*
 * Map screen for one carpool line. It starts the map manager before inflating, then fetches the
 * line's stops and its passengers one after the other on a worker thread. Back on the UI thread,
 * it adds one overlay of stop markers (start, via, end) and one of passenger markers, then redraws
 * the map once. Extras from the driver's trip management fill an optional info bar. The map view's
 * pause, resume and destroy follow the activity's.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 行程地图：显示一条进行中线路的站点和线路上的乘客。"line_id" 为车主线路ID；
 * 从车主的行程管理进入时另带 lineName、date、station 等，显示在信息栏。
 */
public class DrivingMapManagerActivity extends BaseActivity {

	private ImageButton backButton;
	private TextView titleText;
	private LinearLayout actionBar;
	private TextView dateText;
	private TextView stationText;
	MapView mapView;
	/**
	 * -1 when the "line_id" extra is absent; it is still sent to the server as is.
	 */
	int lineId;
	ProgressDialogStyle progressDialog;
	/**
	 * Written by the worker thread and read only in the UI runnable it posts after both calls
	 * return.
	 */
	RequestResult stopResult;
	RequestResult userResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started before setContentView, because the MapView in the layout needs the map manager
		// running first.
		App.startMapManager();
		setContentView(R.layout.driving_map_manager);

		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		titleText = (TextView) findViewById(R.id.common_header_tv_title);
		actionBar = (LinearLayout) findViewById(R.id.ll_action_bar);
		dateText = (TextView) findViewById(R.id.txt_time);
		stationText = (TextView) findViewById(R.id.txt_line);
		mapView = (MapView) findViewById(R.id.traffic_mapview);

		lineId = getIntent().getIntExtra("line_id", -1);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 车主端带有线路信息，显示信息栏
		if (getIntent().hasExtra("lineName")) {
			titleText.setText(getIntent().getStringExtra("lineName"));
			dateText.setText(getIntent().getStringExtra("date"));
			stationText.setText(getIntent().getStringExtra("station"));
			actionBar.setVisibility(View.VISIBLE);
		} else {
			actionBar.setVisibility(View.GONE);
		}

		progressDialog = ProgressDialogStyle.show(this);
		progressDialog.setMessage("正在获取信息...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserLineApi api = new UserLineApi();
				String username = App.getCurrentUser().getUsername();
				// Both requests run one after the other on one thread, and the UI shows nothing
				// until both have returned.
				stopResult = api.getCarLineStop(username, lineId);
				userResult = api.getUserbyLine(username, lineId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						try {
							// A failed stop request shows the server's message; a failed passenger
							// request is skipped silently.
							if (stopResult.isCorrect()) {
								showStops((List) stopResult.getObj("lineStop"));
							} else {
								Toast.makeText(DrivingMapManagerActivity.this, stopResult.getMsg(), Toast.LENGTH_SHORT).show();
							}
							if (userResult.isCorrect()) {
								showPassengers((List) userResult.getObj("userList"));
							}
							// One redraw after both overlays have been added.
							mapView.refresh();
						} catch (Exception e) {
							MyLog.reportException(DrivingMapManagerActivity.this, e);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 站点按顺序排列：第一个为起点，最后一个为终点，其余为途经点
	 */
	final void showStops(List stops) {
		// items and addresses are filled in the same order, so index i in one matches index i in
		// the other.
		List items = new ArrayList();
		List addresses = new ArrayList();
		for (int i = 0; i < stops.size(); i++) {
			LineStop stop = (LineStop) stops.get(i);
			OverlayItem item = new OverlayItem(stop.getGeoPoint(), stop.getAddress(), stop.getAddress());
			// With 3 stops, they get start, via and end markers; with 2, start and end; a single
			// stop gets only the start marker.
			if (i == 0) {
				item.setMarker(getResources().getDrawable(R.drawable.line_start));
			} else if (i == stops.size() - 1) {
				item.setMarker(getResources().getDrawable(R.drawable.line_end));
			} else {
				item.setMarker(getResources().getDrawable(R.drawable.line_pass));
			}
			// The anchor at bottom center puts the marker's tip on the point.
			item.setAnchor(0.5f, 1.0f);
			items.add(item);
			addresses.add(stop.getAddress());
		}
		// line_pass is only the overlay's default marker; each item set its own marker above.
		mapView.getOverlays().add(new MyItemizedOverlay(getResources().getDrawable(R.drawable.line_pass),
				mapView, this, items, addresses));
		// The map is zoomed and centered on the first stop only when at least one stop exists.
		if (stops.size() > 0) {
			MapController controller = mapView.getController();
			controller.setZoom(13);
			controller.setCenter(((LineStop) stops.get(0)).getGeoPoint());
		}
	}

	/**
	 * 有位置的乘客显示为标记，点击显示昵称
	 */
	final void showPassengers(final List users) {
		final List shown = new ArrayList();
		final List items = new ArrayList();
		for (Object o : users) {
			Map user = (Map) o;
			// Coordinates are parsed from each entry's string form; a missing or unparsable value
			// throws, which the caller's catch reports.
			double latitude = Double.parseDouble(user.get("latitude").toString());
			double longitude = Double.parseDouble(user.get("longitude").toString());
			// A latitude of 0 means the passenger has no position, so no marker is made.
			if (latitude == 0) {
				continue;
			}
			// Degrees become micro-degrees by truncation: 39.9151234 becomes 39915123.
			OverlayItem item = new OverlayItem(new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6)),
					user.get("nickname").toString(), user.get("username").toString());
			// sex 0 为男
			if ("0".equals(String.valueOf(user.get("sex")))) {
				item.setMarker(getResources().getDrawable(R.drawable.place_male));
			} else {
				item.setMarker(getResources().getDrawable(R.drawable.place_female));
			}
			item.setAnchor(0.5f, 1.0f);
			items.add(item);
			// shown grows together with items, so a tap index into the overlay finds the same
			// passenger here.
			shown.add(user);
		}
		mapView.getOverlays().add(new ItemizedOverlay(getResources().getDrawable(R.drawable.place_male), mapView) {
			{
				// The items are added in the anonymous class's initializer, right after the
				// overlay is constructed.
				addItem(items);
			}

			@Override
			protected boolean onTap(int index) {
				Toast.makeText(DrivingMapManagerActivity.this, "乘客：" + ((Map) shown.get(index)).get("nickname"),
						Toast.LENGTH_SHORT).show();
				// Returning true marks the tap as handled.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		// The activity's lifecycle is forwarded to the map view, as the map view requires.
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
