/*
 * Shows one order's log together with its line's details and wires role-dependent action buttons.
 * onCreate takes the line and order ids from extras or from a json_data payload, and a role
 * mismatch in that payload sends the user home instead. Otherwise onCreate calls loadOrderData.
 * That method fetches the order log and the line detail on a worker thread, then, on the UI
 * thread, calls bindOrderInfo and sets the adapter. bindOrderInfo uses the last log state to pick
 * the target states for the two buttons and fills in the name, route and time texts.
 */
package com.peldatro.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.adapter.OrderDetailAdapter;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

	private TextView nameView;
	private TextView routeView;
	private TextView periodView;
	private Button contactButton;
	private ImageButton backButton;
	private LinearLayout lineLayout;
	OrderDetailAdapter adapter;
	ListView listView;
	List<Map<String,Object>> orderLog;
	HashMap lineDetail;
	
	int lineId = -1;
	int orderId = -1;
	int orderState;
	private Button primaryButton;
	private Button secondaryButton;
	ProgressDialogStyle progressDialog;
	String passengerName = null;

	private void loadOrderData() {
		progressDialog = ProgressDialogStyle.show(this);
		progressDialog.setMessage("正在获取信息...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserLineApi userLineApi = new UserLineApi();
				RequestResult result = userLineApi.getOrderLog(orderId);
				// A correct answer without log entries is taken as a failure.
				if(result.isCorrect() && result.getObj("orderLog") != null && !((List) result.getObj("orderLog")).isEmpty()) { 
					orderLog = (List<Map<String, Object>>) result.getObj("orderLog");
					// The last log entry holds the current state. For example, entries with states
					// 4 and 8 give orderState 8.
					orderState = Integer.parseInt(orderLog.get(orderLog.size() - 1).get("state").toString());
					// For every state except 106, 113, 108 and 20, two empty maps are appended.
					// The adapter then gets two more rows than there are log entries: three
					// entries ending in state 8 become five rows.
					if(((orderState != 106) && (orderState != 113) && (orderState != 108)) && (orderState != 20)) {
						Map<String, Object> map = new HashMap<String, Object>();
						Map<String, Object> map2 = new HashMap<String, Object>();
						orderLog.add(map);
						orderLog.add(map2);
					}
					//需要从第一条信息获得用户名
					if(orderLog != null && orderLog.size() > 0 && orderLog.get(0).containsKey("passenger"))
						passengerName = (String)orderLog.get(0).get("passenger");
					adapter = new OrderDetailAdapter(OrderDetailActivity.this, orderLog);
				} else {
					 // In this branch orderLog and orderState are left untouched: null and 0 on
					 // the first load, and the previous values on a refresh.
					 adapter = new OrderDetailAdapter(OrderDetailActivity.this, new ArrayList());
				}
				// The line detail is fetched whatever the log outcome was. On failure lineDetail
				// keeps its previous value, which is null on the first load.
				result = userLineApi.getCarLineDetail(App.getCurrentUser().getUsername(), lineId);
				if(result.isCorrect()) {
					lineDetail = (HashMap) result.getObj("carLineDetail");
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						bindOrderInfo();
						listView.setAdapter(adapter);
					}
				});
			}
		}).start();
		// The dialog was created above, before the worker starts, so the UI-thread dismiss always
		// has an instance to act on.
		progressDialog.show();
	}
	
	/**
	 * A refresh repeats the whole load, including a new progress dialog and a new adapter.
	 */
	public final void refresh() {
		this.loadOrderData();
	}

	final void bindOrderInfo() {
		// Nothing is bound without line detail. Without an order log only the text views are
		// filled, and the placeholder button listeners stay in place.
		if(lineDetail != null) {
			if(orderLog != null) {
				if(App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
					int secondState;
					int nextState;
					CommonUtils.updateCallButtons(primaryButton, secondaryButton, orderState);
					// Passenger mapping (primary/secondary): 4 gives 8/108, 8 gives 16/108, 16 or
					// 18 gives 20/110, and any other state hides the primary button and uses
					// 4/108. For example, state 16 moves the primary button to 20 and the
					// secondary button to 110.
					if(orderState == 4) {
						nextState = 8;
						secondState = 108;
					} else if(orderState == 8) {
						nextState = 16;
						secondState = 108;
					} else if(orderState == 16) {
						nextState = 20;
						secondState = 110;
					} else if(orderState == 18) {
						nextState = 20;
						secondState = 110;
					} else {
						primaryButton.setVisibility(View.GONE);
						nextState = 4;
						secondState = 108;
					}
					PassengerButtonListen primaryListener = new PassengerButtonListen(
							primaryButton, secondaryButton, this, 
							nextState, orderId, App.getCurrentUser().getUsername(), (String)lineDetail.get("username"));
					primaryButton.setOnClickListener(primaryListener);
					
					PassengerButtonListen secondaryListener = new PassengerButtonListen(
							primaryButton, secondaryButton, this, 
							secondState, orderId, App.getCurrentUser().getUsername(), (String)lineDetail.get("username"));
					secondaryButton.setOnClickListener(secondaryListener);
				} else {
					int secondState;
					int nextState;
					CommonUtils.updateOrderButtons(primaryButton, secondaryButton, orderState);
					// Car owner mapping: 110 gives 112/113, 8 or 400 gives 1001/106, and every
					// other state gives 8/104. For example, state 400 sets the primary button to
					// 1001.
					if(orderState == 110) {
						nextState = 112;
						secondState = 113;
					} else if((orderState == 8) || (orderState == 400)) {
						nextState = 1001;
						secondState = 106;
					} else {
						nextState = 8;
						secondState = 104;
					}
					CarownerButtonListen primaryListener = new CarownerButtonListen(
							primaryButton, secondaryButton, this, 
							nextState, orderId, App.getCurrentUser().getUsername());
					// Only the primary listener gets the chat user. passengerName stays null when
					// the first log entry has no passenger key.
					primaryListener.setChatUser(passengerName);
					primaryButton.setOnClickListener(primaryListener);
					
					CarownerButtonListen secondaryListener = new CarownerButtonListen(
							primaryButton, secondaryButton, this, 
							secondState, orderId, App.getCurrentUser().getUsername());
					secondaryButton.setOnClickListener(secondaryListener);
				}

			}
			// These lookups assume lineDetail holds startKey, endKey, weekPeriod and startTime,
			// because toString on a missing key throws outside the try block.
			String startKey = lineDetail.get("startKey").toString();
			String endKey = lineDetail.get("endKey").toString();
			String weekPeriod = lineDetail.get("weekPeriod").toString();
			String start = lineDetail.get("startTime").toString();
			
			// A car owner sees the passenger when one is known. Everyone else, and car owners
			// without a passenger, see the line owner's nickname.
			if(App.getCurrentUser().getRole() == User.ROLE_CAROWER && passengerName != null) {
				UserInfo.setUserNickname(passengerName, nameView, "乘客：%s");
				routeView.setText(startKey + "--" + endKey);
			} else {
				nameView.setText("车主：" + (String)lineDetail.get("nickname"));
				routeView.setText(startKey + "--" + endKey);
			}
			
			String period = "";
			try {
				// A weekPeriod of "0" shows the start date, while any other value is parsed and
				// formatted as weekdays. The time loses its last three characters, so "08:30:00"
				// becomes "08:30".
				if(weekPeriod.equals("0")) {
					String startDate = lineDetail.get("startDate").toString();
					period = startDate + "  " + start.substring(0, start.length()-3);
				} else {
					period = GroundPublisherActivity.formatWeekdays(Integer.parseInt(weekPeriod));
					period += "  " + start.substring(0, start.length()-3);
				}
			} catch (Exception ex) {
				MyLog.reportException(this, ex);
			}
			
			periodView.setText(period);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
		// Both ids default to -1 when the extras are absent.
		lineId = this.getIntent().getIntExtra("line_id", -1);
		orderId = this.getIntent().getIntExtra("order_id", -1);
		String jsondata = this.getIntent().getStringExtra("json_data");
		// A json_data payload overrides the extras. If orderId is missing, lineId may already be
		// updated when the exception is reported, and setup continues.
		if(jsondata != null && jsondata.length() > 0) {
			try {
				JSONObject json = new JSONObject(jsondata);
				lineId = json.getInt("lineId");
				orderId = json.getInt("orderId");
				if(json.has("role")) {
					int role = json.getInt("role");
					// On a role mismatch the activity finishes and brings HomeActivity to the
					// front. It then returns before any view is looked up, so no order data is
					// loaded.
					if(role != App.getCurrentUser().getRole()) {
						String msg = role == User.ROLE_CAROWER ? 
								"该订单需要以车主身份进行操作，请切换为车主身份再到“行程管理”中进行处理。" : "该订单需要以乘客身份进行操作，请切换为乘客身份再到“行程管理”中进行处理。";
						Toast.makeText(App.getContext(), msg, Toast.LENGTH_LONG).show();
						this.finish();
						Intent intent = new Intent(Intent.ACTION_MAIN);
				        intent.addCategory(Intent.CATEGORY_LAUNCHER);
				        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				        intent.setComponent(new ComponentName(this.getApplicationContext().getPackageName(), HomeActivity.class.getName()));
				        startActivity(intent);
						return;
					}
				}
			} catch (Exception ex) {
				MyLog.reportException(this, ex);
			}
		}
		
		
		nameView = (TextView) findViewById(R.id.nameView);
		routeView = (TextView) findViewById(R.id.routeView);
		periodView = (TextView) findViewById(R.id.periodView);
		contactButton = (Button) this.findViewById(R.id.contactBtn);
		listView = (ListView) this.findViewById(R.id.mListView);
		primaryButton = (Button) this.findViewById(R.id.primaryBtn);
		secondaryButton = (Button) this.findViewById(R.id.secondaryBtn);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		lineLayout = (LinearLayout) findViewById(R.id.lineLayout);
		
		// Car owners get the contact button made visible. For other roles it keeps whatever
		// visibility the layout gives it.
		if(App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
			contactButton.setVisibility(View.VISIBLE);
		}
		
		lineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", lineId);
				intent.setClass(OrderDetailActivity.this,
						CarownerDetailActivity.class);
				startActivity(intent);
			}
		});
		
		// These empty listeners stand in until bindOrderInfo replaces them once both the line
		// detail and the order log are loaded.
		primaryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
			
		});
		
		secondaryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
			
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		contactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// passengerName is null until the log load finds a passenger in the first entry.
				intent.putExtra("username", passengerName);
				intent.setClass(OrderDetailActivity.this,
						UserInfoActivity.class);
				startActivity(intent);
			}
		});
		this.loadOrderData();
		
	}

}
