/*
 * Lets the user pick a location on a Baidu map and returns it to the caller as a LineStop. Each
 * time the map stops panning or finishes an animation, the map center is reverse geocoded. The
 * address, coordinates and city code are written into selectedStop, which the confirm button sends
 * back with the "index" extra from the launching intent. The nearby button passes the latest
 * geocoded POI list through the app cache to a second screen, and the stop picked there is
 * forwarded back. The home and company buttons center the map on a saved point, fetching it from
 * the server on a worker thread when no local copy exists.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.MapUtils;
import com.peldatro.utils.PrefsWrapper;

import java.util.List;

public class GetMapPointActivity extends BaseActivity {

	private Button confirmButton;
	private Button nearbyButton;
	private Button homeButton;
	private Button companyButton;
	/**
	 * Filled in place by each successful reverse geocode, so the confirm button returns whatever
	 * the last result was.
	 */
	LineStop selectedStop;
	TextView addressText;
	MapView mapView = null;
	MKSearch search;
	int pendingIndex = 0;
	boolean ready = false;
	/**
	 * Replaced only when a geocode result has type 1; while it is still null, the nearby button
	 * does nothing.
	 */
	List nearbyPois;
	MKAddrInfo addrInfo;
	long startTime = 0;
	int extraIndex = 0;
	ProgressDialogStyle progressDialog;
	/**
	 * Written by the fetch thread in loadPoi and read by the UI-thread callback it posts; loadPoi
	 * clears it before each fetch so a value from an earlier fetch is not reused.
	 */
	UserPoi poi = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; any other result code, such as leaving the nearby screen
		// without picking, keeps this screen open.
		if(resultCode == 1) {
            LineStop stop = data.getParcelableExtra("stop");
            // The index comes from this activity's own launching intent, as on the confirm path,
            // so the caller can tell which slot the stop fills; it is -1 when absent.
            data.putExtra("index", getIntent().getIntExtra("index",-1));
            data.putExtra("stop", (Parcelable) stop);
            setResult(1, data);
            finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		nearbyButton = (Button) findViewById(R.id.positionButton);
		addressText = (TextView) findViewById(R.id.addressText);
        mapView = (MapView) findViewById(R.id.bmapView);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        homeButton = (Button) findViewById(R.id.home_button);
        companyButton = (Button) findViewById(R.id.company_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = getIntent();
				Intent retIntent = new Intent();
				retIntent.putExtra("index", i.getIntExtra("index",-1));
				retIntent.putExtra("stop", (Parcelable) selectedStop);
				setResult(1, retIntent);
				finish();
			}
		});
        
        nearbyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nearbyPois != null) {
					// The list travels through the app cache under the key "infos" rather than in
					// the intent; request code 0 is ignored by onActivityResult, which checks only
					// the result code.
					App.getCache().put("infos", nearbyPois);
					Intent i = new Intent();
					i.setClass(GetMapPointActivity.this,
							NearPositionActivity.class);
					startActivityForResult(i, 0);
				}
			}
		});
        
        homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPoi(UserPoi.TYPE_HOME);
			}
		});
        companyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPoi(UserPoi.TYPE_COMP);
			}
		});
        // This listener makes every finished pan or animation trigger searchAddress.
        mapView.regMapViewListener(App.startMapManager(), mapListener);
		mapView.requestFocus();
		mapView.setBuiltInZoomControls(true);
		
		UserPoi poi = null;
		PrefsWrapper prefs = new PrefsWrapper(this);
		String poiJson = prefs.getString("poi_0", false);
		prefs.close();
		// The default zoom is 14; when a point is stored under "poi_0", the map instead starts
		// centered on it at the closer zoom 16.
		float zoomLevel = 14;
		if(poiJson != null) {
			poi = new UserPoi();
			poi.fromJson(poiJson);
			zoomLevel = 16;
		}	
				
		MapController controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(zoomLevel);
		if(poi != null)
			controller.setCenter(poi.getGeoPoint());

		ready = true;
		// This runs the first lookup for the starting center, before any pan happens.
		searchAddress();
		
		try {
			App.startMapManager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		selectedStop = new LineStop();
	}

	@Override
	protected void onDestroy() {
		// The map is released and the search object is destroyed and nulled before
		// super.onDestroy.
		mapView.destroy();
		if (search != null) {
			search.destory();
			search = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {

		// The map view gets pause, resume, save and restore forwarded so it follows the activity's
		// lifecycle.
		mapView.onPause();
		super.onPause();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	MKMapViewListener mapListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
			searchAddress();
		}

		@Override
		public void onMapAnimationFinish() {
			searchAddress();
		}

		@Override
		public void onMapLoadFinish() {

		}

		@Override
		public void onGetCurrentMap(Bitmap bitmap) {

		}

		@Override
		public void onClickMapPoi(MapPoi poi) {

		}
	};

	/**
	 * Runs after every pan or animation. One MKSearch is reused, and its listener is registered
	 * again on each call, before the lookup.
	 */
	final void searchAddress() {
		// The center is read here for the request, but the callback reads it again when storing
		// coordinates, so the stored coordinates reflect the map at reply time.
		GeoPoint point = mapView.getMapCenter();
		if (search == null) {
			search = new MKSearch();
		}
		search.init(App.startMapManager(), new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult result, int type, int error) {
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int error) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int error) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int error) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo result, int error) {
				// Error 0 means success; on any other code the previous address text and
				// selectedStop values remain.
				if (error == 0) {
					addrInfo = result;
					// reverse geocoding result carries the nearby POI list
					if (result.type == 1) {
						nearbyPois = result.poiList;
					}
					// The shown text and the POI key use the address after
					// MapUtils.stripRegionPrefix, while setAddress keeps the full string.
					addressText.setText(MapUtils
							.stripRegionPrefix(result.strAddr));
					selectedStop.setAddress(result.strAddr);
					selectedStop.setBdPOIKey(MapUtils
							.stripRegionPrefix(result.strAddr));
					// E6 coordinates are integer micro-degrees, so a value of 39915000 divided by
					// 1e6 gives 39.915 degrees.
					selectedStop.setBdLatitude(mapView.getMapCenter()
							.getLatitudeE6() / 1e6);
					selectedStop.setBdLongitude(mapView.getMapCenter()
							.getLongitudeE6() / 1e6);
					selectedStop.setCityCode(MapUtils.getCityCodeFromAddr(result));
				}
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int error) {

			}
		});
		search.reverseGeocode(point);
	}
	
	private void moveToPoi(UserPoi poi) {
		MapController controller = mapView.getController();
		// Animating fires onMapAnimationFinish when done, which starts a new lookup for the new
		// center and so updates selectedStop.
		controller.animateTo(poi.getGeoPoint());
	}
	
	public final void loadPoi(final int poiType) {
		// A local copy is used when found; only when there is none does the server fetch below
		// run.
		UserPoi localPoi = UserPoi.getPoiFromLocal(this, poiType);
		if(localPoi == null) {
			poi = null;
			// The dialog is created here but shown only after the thread starts, and the posted UI
			// callback dismisses it.
			progressDialog = ProgressDialogStyle.show(this);
			progressDialog.setMessage("\u6b63\u5728\u83b7\u53d6...");

			new Thread(new Runnable() {
				
				@Override
				public void run() {
					UserLineApi api = new UserLineApi();
					// This runs off the UI thread; the outcome is posted back with runOnUiThread
					// because views and the dialog may only be touched on the UI thread.
					RequestResult result = api.getUserPoi(App.getCurrentUser().getUsername(), poiType);
					if(result.isCorrect()) {
						poi = (UserPoi) result.getObj("poi");
					}
					
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();

							if(poi != null) {
								PrefsWrapper prefs = new PrefsWrapper(GetMapPointActivity.this);
								// The fetched point is stored in preferences under "poi_" plus the
								// type, for example "poi_1" for type 1.
								prefs.putString("poi_" + poiType, poi.toJson(), false);
								prefs.close();
								moveToPoi(poi);
							} else {
								// When the server has no point, the user is sent to set one, with
								// the type passed as the "type" extra; this screen does not react
								// when that one closes.
								Intent i = new Intent();
								i.setClass(GetMapPointActivity.this, SetHomeAddressActivity.class);
								i.putExtra("type", poiType);
								startActivity(i);
							}
						}
					});
				}				
			}).start();
			progressDialog.show();
		} else {
			moveToPoi(localPoi);
		}
	}
}
