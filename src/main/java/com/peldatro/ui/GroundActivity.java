/*
 * Home screen for matching routes. The list tab shows today's lines for the opposite role, and the
 * map tab shows nearby users around the stored current location. Text search and the home/company
 * shortcuts put their parameters into the app cache under "searchMap" and then open the search
 * screen. Publishing opens the publisher screen after the stored addresses are checked.
 * LineCarownerRecord is not used here: LoadLineTask reloads lines on resume when the role or the
 * city refresh tag changes. Nearby users are fetched on a plain thread and drawn by showNearUsers
 * on the UI thread, and the MapView is driven through onResume, onPause and onDestroy.
 */
package com.peldatro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.map.NearUserOverlay;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.GroundCarListAdapter;
import com.peldatro.ui.adapter.GroundPassengerListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顺路首页：本城市另一角色的线路列表，以及附近用户地图
 * @file GroundActivity.java
 */
public class GroundActivity extends BaseActivity {

	private Button listTabButton, mapTabButton, searchButton, publishButton, homeButton, companyButton, locationButton;
	private EditText startInput, endInput;
	private View listLayout, mapLayout;
	ListView listView;
	MapView mapView;
	NearUserOverlay nearUserOverlay;
	/**
	 * Starts at 0, so the first onResume reloads whenever the user's role is not 0.
	 */
	int currentRole = 0;
	/**
	 * Becomes true only after loadNearUsers has found a current location, so a failed locate lets
	 * the next switch to the map tab try again; the location button reloads at any time.
	 */
	boolean nearLoaded = false;

	@Override
	public void onBackPressed() {
		// Leaving this tab is handled by the home activity when App has one; otherwise this
		// activity just finishes.
		if (App.getHomeActivity() != null) {
			App.getHomeActivity().onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图管理器须在加载MapView之前启动
		App.startMapManager();
		setContentView(R.layout.ground_activity);

		listTabButton = (Button) findViewById(R.id.ground_view_list);
		mapTabButton = (Button) findViewById(R.id.ground_view_map);
		listLayout = findViewById(R.id.ground_view_root);
		mapLayout = findViewById(R.id.ground_changed_mapview);
		listView = (ListView) findViewById(R.id.ground_listview);
		// ListView shows this hint whenever the adapter has no rows, and also before any adapter
		// has been set.
		listView.setEmptyView(findViewById(R.id.tv_empty_hint));
		startInput = (EditText) findViewById(R.id.ground_search_start_station);
		endInput = (EditText) findViewById(R.id.ground_search_end_station);
		searchButton = (Button) findViewById(R.id.ground_search_button);
		publishButton = (Button) findViewById(R.id.ground_new_line);
		homeButton = (Button) findViewById(R.id.map_btn_home);
		companyButton = (Button) findViewById(R.id.map_btn_comp);
		mapView = (MapView) findViewById(R.id.ground_mapview);
		locationButton = (Button) findViewById(R.id.ground_activity_mapview_location);

		listTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mapLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
			}
		});

		mapTabButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listLayout.setVisibility(View.GONE);
				mapLayout.setVisibility(View.VISIBLE);
				// 第一次切到地图时加载附近的人
				if (!nearLoaded) {
					loadNearUsers();
				}
			}
		});

		locationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNearUsers();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String startKey = startInput.getText().toString().trim();
				String endKey = endInput.getText().toString().trim();
				// Trimmed whitespace counts as empty. Either key alone is enough, so the search
				// stops only when both are blank.
				if (startKey.length() == 0 && endKey.length() == 0) {
					Toast.makeText(GroundActivity.this, "请输入起点或终点", Toast.LENGTH_SHORT).show();
					return;
				}
				Map searchMap = new HashMap();
				searchMap.put("startKey", startKey);
				searchMap.put("endKey", endKey);
				// The keys go through the shared app cache rather than the intent, and this text
				// search adds no search_type extra.
				App.getCache().put("searchMap", searchMap);
				startActivity(new Intent(GroundActivity.this, SearchLineActivity.class));
			}
		});

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByType(UserPoi.TYPE_HOME);
			}
		});

		companyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchByType(UserPoi.TYPE_COMP);
			}
		});

		publishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(GroundActivity.this)
						.setTitle("发布线路")
						.setItems(new String[] { "回家", "去单位", "其他线路" },
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Items 0 and 1 become types 1 and 2 through which + 1,
										// the same home/company numbering searchByType uses. Item
										// 2 opens the publisher with no publish_type and no
										// address check.
										if (which == 2) {
											startActivity(new Intent(GroundActivity.this, GroundPublisherActivity.class));
										} else if (checkPoi(which + 1)) {
											Intent intent = new Intent(GroundActivity.this, GroundPublisherActivity.class);
											intent.putExtra("publish_type", which + 1);
											startActivity(intent);
										}
									}
								}).show();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The clicked row's ViewHolder class depends on which adapter LoadLineTask set for
				// this role, so the cast must follow the same role test. Passengers open car-owner
				// details; everyone else opens passenger details.
				if (currentRole == User.ROLE_PASSENGER) {
					GroundCarListAdapter.ViewHolder vh = (GroundCarListAdapter.ViewHolder) view.getTag();
					intent.putExtra("id", vh.id);
					intent.setClass(GroundActivity.this, CarownerDetailActivity.class);
				} else {
					GroundPassengerListAdapter.ViewHolder vh = (GroundPassengerListAdapter.ViewHolder) view.getTag();
					intent.putExtra("id", vh.id);
					intent.setClass(GroundActivity.this, PassengerDetailActivity.class);
				}
				startActivity(intent);
			}
		});

		mapView.setBuiltInZoomControls(true);
		MapController controller = mapView.getController();
		// Zoom is set to 15, and the map is centred on the stored current location when one
		// exists; otherwise it keeps its default centre.
		controller.setZoom(15);
		UserPoi poi = UserPoi.getPoiFromLocal(this, UserPoi.TYPE_CURRENT);
		if (poi != null) {
			controller.setCenter(poi.getGeoPoint());
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// 角色变化或城市变化时重新加载线路
		int role = App.getCurrentUser().getRole();
		// Example: after the user switches from passenger to car owner, role no longer equals
		// currentRole, so the tab label flips to "顺路乘客" and the list reloads. A city change sets
		// groundCity and forces the same reload while the role stays the same.
		if (currentRole != role || App.getRefreshTag().groundCity) {
			currentRole = role;
			// The flag is cleared before the task starts, so one city change causes one reload.
			App.getRefreshTag().groundCity = false;
			// The home activity's tab button is a static field that may not be set, hence the null
			// check.
			if (HomeActivity.groundTabButton != null) {
				HomeActivity.groundTabButton.setText(role == User.ROLE_PASSENGER ? "顺路车辆" : "顺路乘客");
			}
			new LoadLineTask().execute();
		}
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}

	/**
	 * 发布或搜索“回家”“去单位”需要当前位置和对应地址，没有地址时转到设置页面
	 */
	final boolean checkPoi(int type) {
		// Both "回家" and "去单位" start from the current location, so a missing location fails first
		// and only shows a toast.
		if (UserPoi.getPoiFromLocal(this, UserPoi.TYPE_CURRENT) == null) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (UserPoi.getPoiFromLocal(this, type) == null) {
			Toast.makeText(this, type == UserPoi.TYPE_HOME ? "请先设置住家地址" : "请先设置单位地址", Toast.LENGTH_SHORT).show();
			// The settings screen receives the same type, so it edits the address that was
			// missing.
			Intent intent = new Intent(this, SetHomeAddressActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			return false;
		}
		// Returns true only when both the current location and the address of the given type are
		// stored.
		return true;
	}

	/**
	 * 从当前位置搜索到住家(1)或单位(2)的线路
	 */
	final void searchByType(int type) {
		if (!checkPoi(type)) {
			return;
		}
		// Both lookups return non-null here because checkPoi has just confirmed them.
		UserPoi start = UserPoi.getPoiFromLocal(this, UserPoi.TYPE_CURRENT);
		UserPoi end = UserPoi.getPoiFromLocal(this, type);
		Map searchMap = new HashMap();
		// Unlike the text search, this map carries both keys plus the latitude and longitude of
		// each end.
		searchMap.put("startKey", start.getBdPOIKey());
		searchMap.put("sLat", start.getBdLatitude());
		searchMap.put("sLng", start.getBdLongitude());
		searchMap.put("endKey", end.getBdPOIKey());
		searchMap.put("eLat", end.getBdLatitude());
		searchMap.put("eLng", end.getBdLongitude());
		App.getCache().put("searchMap", searchMap);
		Intent intent = new Intent(this, SearchLineActivity.class);
		intent.putExtra("search_type", type);
		startActivity(intent);
	}

	/**
	 * 在地图上显示当前位置附近的用户
	 */
	final void loadNearUsers() {
		// This is final so the background thread reads the same location the map was moved to.
		final UserPoi poi = UserPoi.getPoiFromLocal(this, UserPoi.TYPE_CURRENT);
		if (poi == null) {
			Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
			return;
		}
		nearLoaded = true;
		// The map moves before the request, so it is centred on the user even if the request
		// fails.
		mapView.getController().animateTo(poi.getGeoPoint());
		final ProgressDialogStyle progressDialog = ProgressDialogStyle.show(this);
		ProgressDialogStyle.setMessage("正在查找附近的人...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					GeoPoint location = poi.getGeoPoint();
					Map<String, Object> data = new HashMap<String, Object>();
					// The search box reaches 25000 millionths of a degree (0.025°) on each side of
					// the location. For a latitudeE6 of 30000000, top is 30025000 / 1e6 = 30.025
					// and bottom is 29.975. Dividing the int by the double 1e6 yields decimal
					// degrees.
					data.put("left", (location.getLongitudeE6() - 25000) / 1e6);
					data.put("right", (location.getLongitudeE6() + 25000) / 1e6);
					data.put("top", (location.getLatitudeE6() + 25000) / 1e6);
					data.put("bottom", (location.getLatitudeE6() - 25000) / 1e6);
					data.put("username", App.getCurrentUser().getUsername());
					final RequestResult r = new UserApi().getNearUser(App.getCurrentUser().getUsername(), data);
					// Results are applied on the UI thread because showNearUsers and the toasts
					// touch views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							if (r.isCorrect()) {
								showNearUsers((List) r.getObj("user"));
							} else {
								Toast.makeText(GroundActivity.this, r.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (Exception e) {
					MyLog.reportException(this, e);
					// On any exception the dialog is still dismissed on the UI thread, with no
					// toast, and the previous overlay stays on the map.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					});
				}
			}
		}).start();
		// The dialog is shown after the thread starts. The thread's dismiss is posted to the UI
		// thread's queue, so it cannot run before this method returns.
		progressDialog.show();
	}

	final void showNearUsers(List users) {
		// A null result becomes an empty list, so the old overlay is still replaced and the "no
		// users" toast appears.
		if (users == null) {
			users = new ArrayList();
		}
		// The previous overlay's popup is hidden and the overlay removed, so repeated loads do not
		// stack markers.
		if (nearUserOverlay != null) {
			nearUserOverlay.hidePopup();
			mapView.getOverlays().remove(nearUserOverlay);
		}
		nearUserOverlay = new NearUserOverlay(getResources().getDrawable(R.drawable.place_male), mapView, this, users);
		mapView.getOverlays().add(nearUserOverlay);
		mapView.refresh();
		if (users.size() == 0) {
			Toast.makeText(this, "附近没有找到用户", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 乘客(1)看车主线路，车主(2)看乘客线路
	 */
	class LoadLineTask extends AsyncTask<Integer, Integer, RequestResult> {
		/**
		 * The role is copied when the task is built, so the request and the adapter chosen in
		 * onPostExecute agree even if currentRole changes while the task runs.
		 */
		ProgressDialogStyle progressDialog;
		int role;

		LoadLineTask() {
			// The dialog is created in the constructor, which runs on the UI thread because
			// onResume creates the task.
			progressDialog = ProgressDialogStyle.show(GroundActivity.this);
			role = currentRole;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载线路...");
			progressDialog.show();
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			UserLineApi api = new UserLineApi();
			String username = App.getCurrentUser().getUsername();
			if (role == User.ROLE_PASSENGER) {
				return api.getCarLineList(username, CommonUtils.getTodayDate());
			} else {
				return api.getPassengerLineList(username, CommonUtils.getTodayDate());
			}
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			progressDialog.dismiss();
			try {
				// A null result is shown as a network error; any other failure shows the server's
				// message.
				if (result != null && result.isCorrect()) {
					List list = (List) result.getObj("list");
					if (role == User.ROLE_PASSENGER) {
						listView.setAdapter(new GroundCarListAdapter(GroundActivity.this, list));
					} else {
						listView.setAdapter(new GroundPassengerListAdapter(GroundActivity.this, list));
					}
				} else {
					Toast.makeText(GroundActivity.this, result == null ? "网络异常" : result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				MyLog.reportException(GroundActivity.this, e);
			}
		}
	}
}
