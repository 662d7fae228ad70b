/*
 * Shows line search results, either a list left in the app cache under "searchListMap" or the
 * outcome of a fresh search built from cached "searchMap" criteria. For a fresh search, onCreate
 * copies the criteria into searchParams and runs SearchTask. SearchTask geocodes missing endpoints
 * into that same map in the background, queries UserLineApi, and fills the list through
 * populateList or shows the empty label. The publish button forwards those criteria, including any
 * coordinates the search added, to GroundPublisherActivity, and row taps open the detail screen
 * matching the user's role.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.GroundCarListAdapter;
import com.peldatro.ui.adapter.GroundPassengerListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchLineActivity
 * @Description: 线路搜索结果
 */
public class SearchLineActivity extends BaseActivity {

	private ImageButton backButton;
	private Button publishButton;
	private Button headerButton;
	/**
	 * Read from the "search_type" extra; -1 means none was given, which selects the role-based
	 * header and leaves out publish_type.
	 */
	int searchType = -1;
	ListView listView;
	TextView emptyView;

	/**
	 * The map handed to SearchTask.execute is this same object, so coordinates written in
	 * doInBackground are visible here when publish is tapped later.
	 */
	Map searchParams;

	static class SearchTask extends AsyncTask<Map, String, Object> {
		final SearchLineActivity activity;
		ProgressDialogStyle progressDialog;

		/**
		 * Keeps the activity for the UI callbacks; the dialog made here is replaced in
		 * onPreExecute by the one ProgressDialogStyle.show returns.
		 */
		public SearchTask(SearchLineActivity activity) {
			this.activity = activity;
			progressDialog = new ProgressDialogStyle(activity);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(activity);
			progressDialog.setMessage("正在搜索...");
			progressDialog.show();
		}

		protected Object doInBackground(final Map... params) {
			UserLineApi api = new UserLineApi();
			
			// Geocodes only when sLat is absent and startKey is non-empty, so coordinates the
			// caller supplied are kept.
			if (!params[0].containsKey("sLat") && params[0].containsKey("startKey") && params[0].get("startKey").toString().length() > 0) {
				GeoPoint gp = CommonUtils.geocode(params[0].get("startKey").toString(), App.getCurrentUser().getCity().getBdCityCode());
				// Zero or negative latitude counts as no match; otherwise E6 values become
				// degrees, e.g. 31230000 / 1e6 = 31.23.
				if( gp.getLatitudeE6()>0){
					params[0].put("sLat", gp.getLatitudeE6()/1e6);
					params[0].put("sLng", gp.getLongitudeE6()/1e6);
				}
			}
			
			// Same rule for the end point, filling eLat/eLng from endKey.
			if (!params[0].containsKey("eLat") && params[0].containsKey("endKey") && params[0].get("endKey").toString().length() > 0) {
				GeoPoint pg = CommonUtils.geocode(params[0].get("endKey").toString(), App.getCurrentUser().getCity().getBdCityCode());
				if( pg.getLatitudeE6()>0){
					params[0].put("eLat", pg.getLatitudeE6()/1e6);
					params[0].put("eLng", pg.getLongitudeE6()/1e6);
				}
			}
				
			return api.searchLine(App.getCurrentUser().getUsername(), params[0], App.getCurrentUser().getRole());
		}
	 

		@Override
		protected void onPostExecute(Object obj) {
			 // A null result fails on isCorrect inside the try and ends in the catch, closing the
			 // dialog and showing a network-error toast.
			 RequestResult result = (RequestResult) obj;
			try {

				if (result.isCorrect()){
					List list = (List) result.getObj("list");

					activity.populateList(list);
				} else {
					// A search the server marks as not correct hides the list and shows the empty
					// label.
					activity.listView.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				}
				progressDialog.dismiss();
				 
			} catch (Exception e) {
				progressDialog.dismiss();
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Car owners see passenger lines and passengers see car-owner lines; any other role keeps the
	 * current adapter.
	 */
	final void populateList(List lines) {
		// 搜索接口原样返回，直接显示
		if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
			GroundCarListAdapter adapter = new GroundCarListAdapter(this, lines);
			listView.setAdapter(adapter);
		} else if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
			GroundPassengerListAdapter adapter = new GroundPassengerListAdapter(this, lines);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search_line);
		searchType = getIntent().getIntExtra("search_type", -1);
		listView = (ListView) findViewById(R.id.listView);
		backButton = (ImageButton) findViewById(R.id.back_button);
		publishButton = (Button) findViewById(R.id.publish_button);
		emptyView = (TextView) findViewById(R.id.empty_label);
		headerButton = (Button) findViewById(R.id.header_button);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		publishButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					// publish_type is added only when a search type came in, so a plain search
					// opens the publisher without it.
					if (searchType != -1) {
						intent.putExtra("publish_type", searchType);
					}

					if (searchParams != null) {
						// Text keys are forwarded only when present and non-empty.
						if (searchParams.containsKey("startKey") && searchParams.get("startKey").toString().length()>0) {
							intent.putExtra("startKey", searchParams.get("startKey").toString());
						}

						if (searchParams.containsKey("endKey") && searchParams.get("endKey").toString().length()>0) {
							intent.putExtra("endKey", searchParams.get("endKey").toString());
						}
						
						// Coordinates go through toString and Double.parseDouble, which accepts
						// both the Double values geocoding stores and numeric strings; a pair is
						// sent only when both halves exist, and a value that fails to parse ends
						// in the catch without starting the activity.
						if (searchParams.containsKey("sLat") && searchParams.containsKey("sLng")) {
							intent.putExtra("sLat", Double.parseDouble(searchParams.get("sLat").toString()));
							intent.putExtra("sLng", Double.parseDouble(searchParams.get("sLng").toString()));
						}

						if (searchParams.containsKey("eLat") && searchParams.containsKey("eLng")) {
							intent.putExtra("eLat", Double.parseDouble(searchParams.get("eLat").toString()));
							intent.putExtra("eLng", Double.parseDouble(searchParams.get("eLng").toString()));
						}
					}
					
					intent.setClass(SearchLineActivity.this, GroundPublisherActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                    long id) {
            	
                // The row tag is cast to the ViewHolder of the adapter populateList chose for the
                // same role, so both role checks must match.
                if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
                	GroundCarListAdapter.ViewHolder vh = (GroundCarListAdapter.ViewHolder)view.getTag();
                	Intent intent = new Intent();
                	intent.putExtra("id", vh.id);
                	intent.setClass(SearchLineActivity.this,
    						CarownerDetailActivity.class);
    				startActivity(intent);
                } else if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
                	GroundPassengerListAdapter.ViewHolder vh = (GroundPassengerListAdapter.ViewHolder)view.getTag();
                	Intent intent = new Intent();
                	intent.putExtra("id", vh.id);
                	intent.setClass(SearchLineActivity.this,
    						PassengerDetailActivity.class);
    				startActivity(intent);
                }
            }
        });

		// A cached result list is read once and removed, shown as is, and the publish button is
		// hidden; the header keeps whatever text the layout gives it.
		if (App.getCache().get("searchListMap") != null) {
			List list = (List) App.getCache().get("searchListMap");
			App.getCache().remove("searchListMap");
			publishButton.setVisibility(View.GONE);
			populateList(list);
		}else{
			publishButton.setVisibility(View.VISIBLE);
			try{
				// The criteria are copied into a new map; if "searchMap" is absent, putAll throws,
				// the exception is printed and searchParams stays an empty map, which is then
				// still searched.
				searchParams = new HashMap();
				searchParams.putAll((Map) App.getCache().get("searchMap"));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The criteria are removed whether or not the copy worked, so they are used only by
			// this launch.
			App.getCache().remove("searchMap");
			
			if(searchParams!=null){
				new SearchTask(this).execute(searchParams);
			}

			// Home and company searches get their own header; otherwise the header names what is
			// searched: passenger lines for car owners and car-owner lines for every other role.
			if (searchType == UserPoi.TYPE_HOME) {
				headerButton.setText("“回家”搜索结果");
			} else if (searchType == UserPoi.TYPE_COMP) {
				headerButton.setText("“去单位”搜索结果");
			} else {
				if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
					headerButton.setText("搜索乘客线路");
				} else{
					headerButton.setText("搜索车主线路");
				}
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
