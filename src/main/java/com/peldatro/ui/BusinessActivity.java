/*
 * Screen listing partner businesses, with a map view of the same list that can be switched in
 * place of it. LoadBusiness asks the server for businesses in a box around the locally saved
 * current position, and falls back to all businesses when there is no position or nothing is
 * nearby. The result fills the list adapter and, when it is not null, a map overlay. Tapping a
 * list row dials that business's phone. The map view's lifecycle is forwarded from the activity's
 * resume, pause and destroy.
 */
package com.peldatro.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.BusinessLoc;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserApi;
import com.peldatro.map.BusinessOverlay;
import com.peldatro.ui.adapter.BusinessListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合作商家：列表和地图
 */
public class BusinessActivity extends BaseActivity {

	private ImageButton backButton;
	private Button switchButton;
	ListView listView;
	View listLayout;
	MapView mapView;
	/**
	 * Last loaded list, shared by the adapter, the map overlay and the row click, which indexes it
	 * by position.
	 */
	List businesses;
	/**
	 * Current position stored locally, or null when none was saved; it decides both the map center
	 * and the query.
	 */
	UserPoi poi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 地图管理器须在加载MapView之前启动
		App.startMapManager();
		setContentView(R.layout.business_list_activity);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		switchButton = (Button) findViewById(R.id.btn_action1);
		listView = (ListView) findViewById(R.id.listview);
		// The hint view shows in place of the list while the adapter has no rows.
		listView.setEmptyView(findViewById(R.id.tv_empty_hint));
		listLayout = findViewById(R.id.listview_layout);
		mapView = (MapView) findViewById(R.id.business_mapview);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// 在列表和地图之间切换
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles which of the two views is visible, and the button names the view it will
				// switch to.
				if (mapView.getVisibility() == View.VISIBLE) {
					mapView.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
					switchButton.setText("地图");
				} else {
					listLayout.setVisibility(View.GONE);
					mapView.setVisibility(View.VISIBLE);
					switchButton.setText("列表");
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The row position indexes businesses directly, because the adapter was built from
				// the same list.
				BusinessLoc loc = (BusinessLoc) businesses.get(position);
				CommonUtils.dialPhone(BusinessActivity.this, loc.getPhone());
			}
		});

		mapView.setBuiltInZoomControls(true);
		// Zoom 14; the map is centered only when a stored position exists, otherwise it keeps its
		// default center.
		mapView.getController().setZoom(14);
		poi = UserPoi.getPoiFromLocal(this, UserPoi.TYPE_CURRENT);
		if (poi != null) {
			mapView.getController().setCenter(poi.getGeoPoint());
		}

		new LoadBusiness().execute();
	}

	@Override
	protected void onResume() {
		// Forwards the activity's lifecycle to the map view, which needs resume, pause and destroy
		// calls to manage its own rendering.
		mapView.onResume();
		super.onResume();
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
	 * 有当前位置时取附近商家，没有位置或附近没有时取全部商家
	 */
	class LoadBusiness extends AsyncTask<Integer, Integer, RequestResult> {
		ProgressDialogStyle progressDialog;

		LoadBusiness() {
			// The dialog is created with the task, so onPreExecute only sets its message and shows
			// it.
			progressDialog = ProgressDialogStyle.show(BusinessActivity.this);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在加载商家...");
			progressDialog.show();
		}

		@Override
		protected RequestResult doInBackground(Integer... params) {
			UserApi api = new UserApi();
			String username = App.getCurrentUser().getUsername();
			if (poi != null) {
				GeoPoint location = poi.getGeoPoint();
				Map<String, Object> data = new HashMap<String, Object>();
				// The box spans ±25000 micro-degrees, that is ±0.025°, around the position: a
				// longitude of 116400000 gives left 116.375 and right 116.425.
				data.put("left", (location.getLongitudeE6() - 25000) / 1e6);
				data.put("right", (location.getLongitudeE6() + 25000) / 1e6);
				data.put("top", (location.getLatitudeE6() + 25000) / 1e6);
				data.put("bottom", (location.getLatitudeE6() - 25000) / 1e6);
				data.put("username", username);
				RequestResult near = api.getNearBusinessLoc(username, data);
				// A nearby result is used only when the call succeeded and returned a non-empty
				// list; a failure or an empty list falls through to the full list.
				if (near.isCorrect() && near.getObj("businessLoc") != null
						&& ((List) near.getObj("businessLoc")).size() > 0) {
					return near;
				}
			}
			return api.getAllBusinessLoc(username);
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			progressDialog.dismiss();
			try {
				if (result.isCorrect()) {
					// The list is replaced by each result; a null list still goes to the adapter,
					// but only a non-null one gets a map overlay.
					businesses = (List) result.getObj("businessLoc");
					listView.setAdapter(new BusinessListAdapter(BusinessActivity.this, businesses));
					if (businesses != null) {
						// Each successful load adds one more overlay; nothing earlier is removed.
						mapView.getOverlays().add(new BusinessOverlay(getResources().getDrawable(R.drawable.map_item_carwash),
								mapView, BusinessActivity.this, businesses));
						mapView.refresh();
					}
				} else {
					Toast.makeText(BusinessActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				MyLog.reportException(BusinessActivity.this, e);
			}
		}
	}
}
