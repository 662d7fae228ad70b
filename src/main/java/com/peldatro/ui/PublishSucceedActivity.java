/*
 * Shows the lines matched after a route is published. onCreate takes a list left in the app cache
 * under "publishListMap", removes it and hands it to populateList, which picks an adapter by the
 * current user's role. Tapping a row reads the id from that row's ViewHolder tag and opens the
 * detail screen for the same role. The invite button passes the incoming "lineId" extra on to
 * InviteShareCarActivity. SearchTask runs a background search that fills the list through
 * populateList or shows the empty label.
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
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.GroundCarListAdapter;
import com.peldatro.ui.adapter.GroundPassengerListAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: PublishSucceedActivity
 * @Description: 发布成功页面
 */
public class PublishSucceedActivity extends BaseActivity {

	private ImageButton backButton;
	private Button closeButton;
	private Button routeButton;
	private Button inviteButton;

	TextView emptyView;
	String lineId;
	ListView listView;

	/**
	 * Geocodes missing endpoints and runs the line search off the UI thread, then updates the list
	 * or the empty label of the activity held in its activity field, which has to be set before
	 * execute.
	 */
	static class SearchTask extends AsyncTask<Map, String, Object> {
		PublishSucceedActivity activity;
		ProgressDialogStyle progressDialog ;

		@Override
		protected void onPreExecute() {
			progressDialog = ProgressDialogStyle.show(activity);
			progressDialog.setMessage("正在搜索...");
			progressDialog.show();
		}

		protected Object doInBackground(final Map... params) {
			UserLineApi api = new UserLineApi();
			
			// Geocoding runs only when no start coordinate is in the map yet and startKey is
			// non-empty text, so coordinates already supplied are kept as they are.
			if (!params[0].containsKey("sLat") && params[0].containsKey("startKey") && params[0].get("startKey").toString().length() > 0) {
				GeoPoint gp = CommonUtils.geocode(params[0].get("startKey").toString(), App.getCurrentUser().getCity().getBdCityCode());
				// A latitude of zero or below counts as no match and leaves sLat/sLng out;
				// otherwise the E6 integers are scaled to degrees, e.g. 39915000 / 1e6 = 39.915.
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
				
			// The map, now possibly holding coordinates, is sent together with the current user's
			// name and role.
			return api.searchLine(App.getCurrentUser().getUsername(), params[0], App.getCurrentUser().getRole());
		}
	 

		@Override
		protected void onPostExecute(Object obj) {
			 // A null result gets past this cast and then fails on isCorrect inside the try, which
			 // lands in the catch: the dialog closes and a network-error toast appears.
			 RequestResult result = (RequestResult) obj;
			try {

				if (result.isCorrect()){
					List list = (List) result.getObj("list");

					activity.populateList(list);
				} else {
					// A search the server marks as not correct hides the list and shows the empty
					// label instead.
					activity.listView.setVisibility(View.GONE);
					activity.emptyView.setVisibility(View.VISIBLE);
				}
				// The dialog is dismissed on both branches and again in the catch, so a handled
				// result or exception does not leave it showing.
				progressDialog.dismiss();
				 
			} catch (Exception e) {
				progressDialog.dismiss();
				Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Passengers get car-owner lines through GroundCarListAdapter and car owners get passenger
	 * lines through GroundPassengerListAdapter; any other role leaves the current adapter
	 * unchanged.
	 */
	final void populateList(List list){
		if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
			GroundCarListAdapter adapter = new GroundCarListAdapter(this, list);
			listView.setAdapter(adapter);
		} else if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
			GroundPassengerListAdapter adapter = new GroundPassengerListAdapter(
					this, list);
			listView.setAdapter(adapter);
		} 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publish_succeed);

		listView = (ListView) findViewById(R.id.listView);
		backButton = (ImageButton) findViewById(R.id.back_button);
		closeButton = (Button) findViewById(R.id.close_button);
		emptyView = (TextView) findViewById(R.id.empty_label);
		routeButton = (Button) findViewById(R.id.header_button);
		inviteButton = (Button) findViewById(R.id.invite_button);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (getIntent().getExtras() != null
						&& getIntent().getExtras().containsKey("lineId")) {
					// lineId is read at click time from the launching intent; without that extra
					// the invite screen starts with no lineId.
					lineId = getIntent().getExtras().getString("lineId");
					intent.putExtra("lineId", lineId);
				}
				intent.setClass(PublishSucceedActivity.this,
						InviteShareCarActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position,
                    long id) {
            	
                // The row tag is cast to the ViewHolder of the adapter populateList set for the
                // same role, so these role checks must stay in step with populateList.
                if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
                	GroundCarListAdapter.ViewHolder vh = (GroundCarListAdapter.ViewHolder)view.getTag();
                	Intent intent = new Intent();
                	intent.putExtra("id", vh.id);
                	intent.setClass(PublishSucceedActivity.this,
    						CarownerDetailActivity.class);
    				startActivity(intent);
                } else if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
                	GroundPassengerListAdapter.ViewHolder vh = (GroundPassengerListAdapter.ViewHolder)view.getTag();
                	Intent intent = new Intent();
                	intent.putExtra("id", vh.id);
                	intent.setClass(PublishSucceedActivity.this,
    						PassengerDetailActivity.class);
    				startActivity(intent);
                }

            }
        });

		// Only car owners see the invite button; the header names the kind of route that was
		// published.
		if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
			routeButton.setText("发布车主线路");
			inviteButton.setVisibility(View.VISIBLE);
		} else {
			routeButton.setText("发布乘客线路");
			inviteButton.setVisibility(View.GONE);
		}

		// The cached list is removed after reading, so it is shown once; a recreated activity then
		// finds nothing and only sets the empty-label text.
		if (App.getCache().get("publishListMap") != null) {
			List list = (List) App.getCache().get("publishListMap");
			App.getCache().remove("publishListMap");
			populateList(list);
		} else {
			emptyView.setText(R.string.publish_empty_label);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
