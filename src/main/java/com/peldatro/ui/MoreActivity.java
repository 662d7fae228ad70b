/*
 * Shows the user's account screen (head image, nickname, city, carbon-card balance and passenger
 * or owner role with rating) and routes each tagged menu row to another screen. Role and city
 * changes are applied to the shared current-user object from App, saved to preferences, and then
 * sent to the server on a background thread through UserApi.updUser. refreshView runs on every
 * onResume and after a role change: it shows the cached carbon balance at once, then fetches a
 * fresh one from PayApi and posts it back to the UI thread. The city is picked in CityListActivity
 * and comes back through onActivityResult into changeCity.
 */
package com.peldatro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.UserPoi;
import com.peldatro.hessian.PayApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.UserInfo;
import com.peldatro.model.UserLocation;
import com.peldatro.ui.widgets.CreditBar;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.PrefsWrapper;
import com.peldatro.utils.ServerDB;

import java.util.HashMap;
import java.util.List;

public class MoreActivity extends BaseActivity {
	private ImageView headImage;
	private RelativeLayout profileLayout;
	private TextView cityText, nicknameText, levelLabel;
	private RatingBar ratingBar;
	private CreditBar creditBar;
	private ImageButton editButton;
	private Button logoutButton;
	TextView carbonBalanceText, roleLabel;
	/**
	 * Last known carbon-card balance: refreshView first fills it from preferences, then a
	 * background thread overwrites it with the value from PayApi.
	 */
	double carbonCard = 0d;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		headImage = (ImageView) findViewById(R.id.imageview);
		roleLabel = (TextView) findViewById(R.id.text_role);

		profileLayout = (RelativeLayout) findViewById(R.id.center_layout_profile);
		carbonBalanceText = (TextView) findViewById(R.id.text_carbon_balance);
		nicknameText = (TextView) findViewById(R.id.text_nick_name);
		creditBar = (CreditBar) findViewById(R.id.defaultCreditbar);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar);
		levelLabel = (TextView) findViewById(R.id.level_label);
		logoutButton = (Button) findViewById(R.id.center_button_logout);
		editButton = (ImageButton) findViewById(R.id.btn_edit);

		cityText = (TextView) findViewById(R.id.center_city);

		// Every view in the window tagged "center_layout_menu" gets the shared menu listener, so a
		// new menu row needs both that tag and a case in menuClickListener.
		List<View> list = CommonUtils.findViewsByTag(
				(ViewGroup) getWindow().getDecorView(), "center_layout_menu");
		for (View view : list) {
			view.setOnClickListener(menuClickListener);
		}

		// Shared by the head image and the profile block; any other view id leaves intent null, so
		// nothing starts.
		View.OnClickListener profileClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = null;
				if (view.getId() == R.id.center_layout_profile
						|| view.getId() == R.id.imageview) {
					intent = new Intent(MoreActivity.this,
							ProfileEditActivity.class);
				}
				if (null != intent) {
					startActivity(intent);
				}
			}
		};

		headImage.setOnClickListener(profileClickListener);
		profileLayout.setOnClickListener(profileClickListener);

		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The confirm action records the exit through App and then finishes this activity;
				// the cancel listener is null, so cancelling only closes the dialog.
				MsgDialog.showMessageWithActions(MoreActivity.this, "退出速卡拼车",
						"是否要确认退出？", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								App.recordAppExit();
								finish();
							}
						}, null);
			}
		});
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MoreActivity.this,
						ProfileEditActivity.class);
				startActivity(intent);
			}
		});

		// The head image loads once here; onResume reloads it only when the centerHead refresh
		// flag is set.
		refreshHead();
	}

	/**
	 * Maps the clicked row id to a target activity. The role and city cases do their own work and
	 * return, skipping the generic start at the end. An id with no case leaves gotoClass null, so
	 * no activity starts.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Class gotoClass = null;
			switch (view.getId()) {
			case R.id.center_layout_no:
				gotoClass = CenterAccountManagerActivity.class;
				break;
			case R.id.center_layout_verify:
				gotoClass = CenterUserVerify.class;
				break;
			case R.id.center_layout_role:
				// List index 0 sets role 1 and index 1 sets role 2. The choice is saved locally
				// and the view refreshed before the server update runs, so the screen changes
				// without waiting for the network.
				new AlertDialog.Builder(MoreActivity.this)
						.setTitle("选择您的身份")
						.setItems(
								new String[] { "我是乘客", "我是车主" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case 0:
											App.getCurrentUser().setRole(1);
											roleLabel.setText("当前为乘客");
											break;
										case 1:
											App.getCurrentUser().setRole(2);
											roleLabel.setText("当前为车主");
											break;
										}
										App.getCurrentUser().saveToPrefs(MoreActivity.this);
										refreshView();

										// The upload runs off the UI thread because updUser is a
										// network call, and its return value is not read.
										new Thread(new Runnable() {

											@Override
											public void run() {
												UserApi userApi = new UserApi();
												HashMap<String, Object> userData = new HashMap<String, Object>();
												userData.put("role", App.getCurrentUser()
														.getRole());
												userData.put("username", App.getCurrentUser()
														.getUsername());
												userApi.updUser(App.getCurrentUser()
														.getUsername(),
														userData);
											}
										}).start();

									}
								}).show();
				return;
			case R.id.center_layout_city:
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, CityListActivity.class);
				// Request code 0; onActivityResult checks only the result code.
				MoreActivity.this.startActivityForResult(intent, 0);
				return;
			case R.id.center_layout_approve:
				gotoClass = InviteContacter.class;
				break;
			case R.id.center_layout_carty:
				gotoClass = CenterAliPay.class;
				break;
			case R.id.center_layout_carbon:
				gotoClass = CenterExchangeActivity.class;
				break;
			case R.id.center_layout_company:
				gotoClass = BusinessActivity.class;
				break;
			case R.id.center_layout_address:
				gotoClass = CenterAddressActivity.class;
				break;
			case R.id.center_layout_help:
				gotoClass = CenterHelpSupport.class;
				break;
			}
			if (null != gotoClass) {
				startActivity(new Intent(MoreActivity.this, gotoClass));
			}
		}
	};

	/**
	 * Rebuilds the visible profile from App's current user, so it reflects a role or city set
	 * elsewhere once the screen resumes.
	 */
	final void refreshView() {
		// role 2 is the car owner
		if (App.getCurrentUser().getRole() == 2) {
			ratingBar.setVisibility(View.VISIBLE);
			levelLabel.setText("车主等级：");
		} else {
			ratingBar.setVisibility(View.GONE);
			levelLabel.setText("乘客等级：");
		}

		cityText.setText(App.getCurrentUser().getCity().getCityName());
		PrefsWrapper prefsWrapper = new PrefsWrapper(this);
		// The cached value fills the label immediately so it is not blank while the network fetch
		// runs.
		carbonCard = prefsWrapper.getDouble("carbon_card");
		prefsWrapper.close();
		carbonBalanceText.setText("碳卡余额：" + carbonCard);
		nicknameText.setText("我的昵称：" + App.getCurrentUser().getNickname());
		UserInfo.setRating(ratingBar, creditBar, App.getCurrentUser().getRole(), App.getCurrentUser()
				.getUsername());

		// Only a result other than -1 is stored and shown; with -1 the cached balance stays on
		// screen. The label is updated through post because views may only be changed on the main
		// thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				PayApi payApi = new PayApi();
				carbonCard = payApi.getCarbonCard(App.getCurrentUser().getUsername());
				if (carbonCard != -1) {
					PrefsWrapper prefsWrapper = new PrefsWrapper(
							MoreActivity.this);
					prefsWrapper.putDouble("carbon_card", carbonCard);
					prefsWrapper.close();
					carbonBalanceText.post(new Runnable() {

						@Override
						public void run() {
							try {
								carbonBalanceText.setText("碳卡余额：" + carbonCard);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}).start();

		// Set here as well as in the role dialog, so the label matches the stored role after every
		// resume.
		if (App.getCurrentUser().getRole() == 2) {
			roleLabel.setText("当前为车主");
		} else {
			roleLabel.setText("当前为乘客");
		}
	}

	/**
	 * Sets the city code on the user's location and looks up its name in the local ServerDB. It
	 * then raises the groundCity refresh flag, updates the label, saves the user and pushes
	 * cityCode to the server. Last, it records in preferences whether the user chose the city by
	 * hand.
	 */
	private void changeCity(String city, boolean manual) {
		UserLocation userLocation = App.getCurrentUser().getCity();
		userLocation.setCityCode(city);
		ServerDB serverDB = new ServerDB(this);
		serverDB.open();
		String cityName = serverDB.getCityNameById(city);
		serverDB.close();
		userLocation.setCityName(cityName);
		// Shared flag on App.getRefreshTag(), so code reading it elsewhere can reload for the new
		// city.
		App.getRefreshTag().groundCity = true;
		cityText.setText(userLocation.getCityName());
		App.getCurrentUser().saveToPrefs(getApplicationContext());

		new Thread(new Runnable() {

			@Override
			public void run() {
				UserApi userApi = new UserApi();
				HashMap<String, Object> userData = new HashMap<String, Object>();
				userData.put("cityCode", App.getCurrentUser().getCity().getCityCode());
				userData.put("username", App.getCurrentUser().getUsername());
				userApi.updUser(App.getCurrentUser().getUsername(), userData);
			}
		}).start();

		PrefsWrapper prefsWrapper = new PrefsWrapper(this);
		// True when a listed city was picked, false when the city came from the saved POI.
		prefsWrapper.putBoolean("city_manual", manual);
		prefsWrapper.close();
	}

	/**
	 * Reads the first saved POI, stored as JSON under "poi_0". Returns null when the entry is
	 * missing or empty, or when reading or parsing throws.
	 */
	private UserPoi loadPoi() {
		UserPoi poi = null;
		try {
			PrefsWrapper prefsWrapper = new PrefsWrapper(this);
			String last = prefsWrapper.getString("poi_" + 0, false);
			prefsWrapper.close();
			if (last != null && last.length() > 0) {
				poi = new UserPoi();
				poi.fromJson(last);
			} else {
				poi = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return poi;
	}

	private void refreshHead() {
		UserInfo.setUserHead(App.getCurrentUser().getUsername(), headImage, -1, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 changes the city; any other result, such as RESULT_CANCELED (0) after
		// Back, leaves it unchanged.
		if (resultCode == 1) {
			String favCityCode = data
					.getStringExtra("city_code");
			// A code of "-1" means: use the city of the saved POI instead of a listed city; with
			// no saved POI the city stays.
			if (favCityCode.equals("-1")) {
				UserPoi poi = loadPoi();
				if (poi != null) {
					changeCity(poi.getCityCode(), false);
				}
			} else {
				changeCity(favCityCode, true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is passed to the home activity held by App; this screen finishes on its own only
		// when there is none.
		if (App.getHomeActivity() != null) {
			App.getHomeActivity().onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The head reloads only when flagged, and the flag is cleared so later resumes skip it;
		// refreshView still runs on every resume.
		if (App.getRefreshTag().centerHead) {
			refreshHead();
			App.getRefreshTag().centerHead = false;
		}

		refreshView();
	}
}
