/*
 * Screen showing the user's saved home and work addresses. Each row opens SetHomeAddressActivity
 * with the address type, and onResume redraws both rows from local storage. When a type is not
 * stored locally, a background thread fetches it from the server, saves it locally and shows it on
 * the UI thread.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserLineApi;

/**
 * 常用地址：住家地址和单位地址
 */
public class CenterAddressActivity extends BaseActivity {

	private ImageButton backButton;
	private View homeLayout, companyLayout;
	TextView homeText, companyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_address_activity);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		homeLayout = findViewById(R.id.center_address_home);
		companyLayout = findViewById(R.id.center_address_company);
		homeText = (TextView) findViewById(R.id.center_address_home_text);
		companyText = (TextView) findViewById(R.id.center_address_company_text);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		homeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type goes to the editor as the "type" extra, and the edited result shows
				// here on the next onResume.
				setAddress(UserPoi.TYPE_HOME);
			}
		});

		companyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAddress(UserPoi.TYPE_COMP);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都显示最新保存的地址
		showPoi(UserPoi.TYPE_HOME, homeText);
		showPoi(UserPoi.TYPE_COMP, companyText);
	}

	private void setAddress(int type) {
		Intent intent = new Intent(this, SetHomeAddressActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 先读本地保存的地址，本地没有时向服务器获取并保存到本地
	 */
	final void showPoi(final int type, final TextView view) {
		UserPoi localPoi = UserPoi.getPoiFromLocal(this, type);
		if (localPoi != null) {
			// A locally stored address is shown without any server call.
			view.setText(localPoi.getBdPOIKey());
			return;
		}
		// The placeholder stays in place if the server has no address of this type or the request
		// fails.
		view.setText("未设置");
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestResult result = new UserLineApi().getUserPoi(App.getCurrentUser().getUsername(), type);
				if (result.isCorrect() && result.getObj("poi") != null) {
					final UserPoi poi = (UserPoi) result.getObj("poi");
					// The type is set on the fetched POI before saving, so it is stored under the
					// type that was asked for.
					poi.setType(type);
					poi.saveToLocal(CenterAddressActivity.this);
					// The text view may only be changed on the UI thread, so the update is posted
					// there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.setText(poi.getBdPOIKey());
						}
					});
				}
			}
		}).start();
	}
}
