/*
 * Lists nearby POIs handed over through App's cache under "infos", and returns the tapped one to
 * the caller as a LineStop. The stop is sent in the "stop" extra with result code 1 and this
 * screen finishes.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.ui.adapter.NearPositionAdapter;

import java.util.List;

public class NearPositionActivity extends BaseActivity {
	public ListView resultList;
	public ImageButton backButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_position);
		resultList = (ListView) findViewById(R.id.BMapListView);
		backButton = (ImageButton) findViewById(R.id.btn_back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NearPositionActivity.this.onBackPressed();
			}
		});

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is looked up by row id cast to int, so the adapter's ids must equal
				// list positions.
				MKPoiInfo poiInfo = (MKPoiInfo) parent
						.getItemAtPosition((int) id);
				LineStop stop = new LineStop();
				stop.setAddress(poiInfo.address);
				stop.setBdPOIKey(poiInfo.name);
				// Baidu points store degrees times 1e6; for example, 39915000 becomes 39.915.
				stop.setBdLatitude(poiInfo.pt.getLatitudeE6() / 1e6);
				stop.setBdLongitude(poiInfo.pt.getLongitudeE6() / 1e6);
				Intent intent = new Intent();
				intent.putExtra("stop", (Parcelable) stop);
				NearPositionActivity.this.setResult(1, intent);
				NearPositionActivity.this.finish();
			}

		});

		// The cache entry is removed after reading, so the list is used only once. If the entry is
		// absent, the list gets no adapter and stays empty.
		if (App.getCache().get("infos") != null) {
			List<MKPoiInfo> infos = (List<MKPoiInfo>) App.getCache().get(
					"infos");
			App.getCache().remove("infos");

			NearPositionAdapter adapter = new NearPositionAdapter(NearPositionActivity.this, infos);
			resultList.setAdapter(adapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
