/*
 * Lets the user name a home or work address and pick its position on a map, then saves it. A map
 * pick arriving in onActivityResult fills stop. save checks the pick and the name, builds a
 * UserPoi from both and sends it on a plain thread. Back on the UI thread, it stores the address
 * locally and closes on success.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

/**
 * 设置住家(type 1)或单位(type 2)地址：在地图上选点，保存到服务器和本地"poi_"+type
 */
public class SetHomeAddressActivity extends BaseActivity {

	private ImageButton backButton;
	private Button mapButton, sureButton;
	EditText addressEdit;
	int type;
	LineStop stop;
	ProgressDialogStyle progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_home_address_activity);

		// Without the extra, the screen edits the home address.
		type = getIntent().getIntExtra("type", UserPoi.TYPE_HOME);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		mapButton = (Button) findViewById(R.id.btn_location);
		sureButton = (Button) findViewById(R.id.set_home_address_sure);
		addressEdit = (EditText) findViewById(R.id.set_home_address_edit);
		((TextView) findViewById(R.id.title)).setText(type == UserPoi.TYPE_COMP ? "设置单位地址" : "设置住家地址");

		// Only the saved name is prefilled; stop stays null, so saving still needs a new map pick.
		UserPoi poi = UserPoi.getPoiFromLocal(this, type);
		if (poi != null) {
			addressEdit.setText(poi.getBdPOIKey());
		}

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetHomeAddressActivity.this, GetMapPointActivity.class);
				startActivityForResult(intent, 0);
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 地图选点返回结果码1和"stop"
		if (resultCode == 1 && data != null) {
			LineStop picked = data.getParcelableExtra("stop");
			// A pick with latitude 0 is ignored, and any earlier pick is kept.
			if (picked != null && picked.getBdLatitude() != 0) {
				stop = picked;
				addressEdit.setText(stop.getBdPOIKey());
			}
		}
	}

	final void save() {
		// Trimmed, so a name of only spaces counts as empty.
		final String name = addressEdit.getText().toString().trim();
		if (stop == null) {
			Toast.makeText(this, "请在地图上选择位置", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.length() == 0) {
			Toast.makeText(this, "请输入地址名称", Toast.LENGTH_SHORT).show();
			return;
		}
		// Position, address, city code and district come from the map pick. Only the name comes
		// from the text field, and it may differ from the picked place's key.
		final UserPoi poi = new UserPoi();
		poi.setType(type);
		poi.setUsername(App.getCurrentUser().getUsername());
		poi.setBdPOIKey(name);
		poi.setAddress(stop.getAddress());
		poi.setCityCode(stop.getCityCode());
		poi.setDistrict(stop.getDistrict());
		poi.setBdLatitude(stop.getBdLatitude());
		poi.setBdLongitude(stop.getBdLongitude());

		progressDialog = ProgressDialogStyle.show(this);
		ProgressDialogStyle.setMessage("正在保存...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestResult result = new UserLineApi().addUserPoi(App.getCurrentUser().getUsername(), poi);
				// The dialog, toasts and finish need the UI thread, so the result is handled
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						if (result.isCorrect()) {
							// The local copy is written only after the server accepts the address;
							// on failure, the screen stays open and shows the server message.
							poi.saveToLocal(SetHomeAddressActivity.this);
							Toast.makeText(SetHomeAddressActivity.this, "地址已保存", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(SetHomeAddressActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
		progressDialog.show();
	}
}
