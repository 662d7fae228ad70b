/*
 * Shows the details of one passenger's posted line and lets a driver invite, chat with or map that
 * passenger. onCreate binds the views and click handlers, reads the line id from the intent extra
 * "id", and starts GetDetailTask, which loads a detail map through UserLineApi and fills the
 * views. That task also sets the shared fields username, nickname, startKey, endKey, cost and
 * onlineInviteDisabled, which the invite, chat and map handlers read later. Those buttons
 * therefore act on real data only after the task has finished. When the viewer has the passenger
 * role or is looking at their own line, the action row is hidden.
 */
package com.peldatro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.PassengerLine;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.widgets.CreditBar;
import com.peldatro.ui.widgets.InvitePassengerDialog;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.ContactsUtils;

import java.util.HashMap;
import java.util.Map;

public class PassengerDetailActivity extends BaseActivity {
	private TextView nicknameView, labelView, extraView, vacantSeatView, dateTimeView, startKeyView, endKeyView, tripTypeView, costView, payFormView, friendStatusView,remarkView;
	private TextView roleLabel;
	private ImageView headImage;
	private LinearLayout bottomLayout,actionLayout;
	private Button mapButton, inviteButton, chatButton;
	private ImageButton backButton;
	private CreditBar creditBar;
	/**
	 * cost holds -1 when the price is negotiable; passengerLineId comes from the intent and keys
	 * every server call on this screen.
	 */
	int cost, passengerLineId;
	String username, nickname,startKey, endKey;
	/**
	 * isSelf decides whether the action row is hidden; onlineInviteDisabled is set from the
	 * detail's lineState and makes the invite button show a message instead of the line picker.
	 */
	boolean isSelf = false, onlineInviteDisabled = false;
	ProgressDialogStyle progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passenger_detail);
		// is_self from the caller defaults to false, but any current user whose role is passenger
		// is switched to the self view, so the action buttons are hidden for them.
		isSelf = getIntent().getBooleanExtra("is_self", false);
		if (App.getCurrentUser().getRole() == User.ROLE_PASSENGER) {
			isSelf = true;
		}
		friendStatusView = (TextView) findViewById(R.id.lblChatOnlineStatus);
		remarkView = (TextView) findViewById(R.id.remark_view);
		nicknameView = (TextView) findViewById(R.id.passenger_nickname);
		labelView = (TextView) findViewById(R.id.passenger_username);
		costView = (TextView) findViewById(R.id.tv_cost);
		payFormView = (TextView) findViewById(R.id.tv_pay_form);
		tripTypeView = (TextView) findViewById(R.id.trip_type);
		startKeyView = (TextView) findViewById(R.id.tv_start_point);
		extraView = (TextView) findViewById(R.id.tv_extra);
		endKeyView = (TextView) findViewById(R.id.tv_end_point);
		dateTimeView = (TextView) findViewById(R.id.tv_date_time);
		vacantSeatView = (TextView) findViewById(R.id.tv_vacant_seat);
		inviteButton = (Button) findViewById(R.id.bnt_invite);
		chatButton = (Button) findViewById(R.id.bnt_chat);
		mapButton = (Button) findViewById(R.id.bnt_map);
		headImage = (ImageView)findViewById(R.id.uphoto);
		backButton = (ImageButton) findViewById(R.id.bnt_back);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_bar);
		actionLayout = (LinearLayout)findViewById(R.id.action_row);
		roleLabel = (TextView) findViewById(R.id.role_label);
		creditBar = (CreditBar)findViewById(R.id.detail_trip_creditbar);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!onlineInviteDisabled) {
					InvitePassengerDialog.Builder dialogBuilder = new InvitePassengerDialog.Builder(PassengerDetailActivity.this, passengerLineId).setTitle("请选择对应路线邀请TA！");
					dialogBuilder.setPositiveButton("邀请", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, int which) {
							// A null map means no line was picked in the dialog, so a prompt is
							// shown and no request is sent.
							final Map inviteParams = InvitePassengerDialog.getSelectedInfo();
							if (inviteParams != null) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The invite request runs on a separate thread with the
										// passenger's username added to the chosen line's
										// parameters; the dialog is closed only on success, so
										// after a failure the driver can pick again.
										inviteParams.put("passenger", username);
										final RequestResult result = new UserLineApi().invitePassenger(App.getCurrentUser().getUsername(), inviteParams);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (result.isCorrect()) {
													dialog.dismiss();
													Toast.makeText(PassengerDetailActivity.this, "提交邀请成功", Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(PassengerDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
												}
											}
										});

									}
								}).start();
							} else {
								Toast.makeText(PassengerDetailActivity.this, "请选择线路", Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				} else {
					MsgDialog.showMessage(PassengerDetailActivity.this, "提示", "乘客不接受在线邀请，请直接联系乘客。");
				}

			}
		});
		chatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// username stays null until GetDetailTask has filled it, so a tap before the
				// detail has loaded does nothing.
				if (username != null && username.length() > 0) {
					Intent chatIntent = new Intent(PassengerDetailActivity.this, FriendChatActivity.class);
					chatIntent.putExtra("to_username", username);
					chatIntent.putExtra("to_nickname", nickname);
					startActivity(chatIntent);
				}
			}
		});
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialogStyle.show(PassengerDetailActivity.this);
				progressDialog.setMessage("正在获取信息...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The stop coordinates are fetched separately from the detail, each time
						// the map button is tapped.
						RequestResult result = new UserLineApi().getPassengerLineStop(App.getCurrentUser().getUsername(), passengerLineId);
						if (result.isCorrect()) {
							PassengerLine stop = (PassengerLine) result.getObj("plineStop");
							// coordinates are passed on in microdegrees
							int startLatitude = (int) (stop.getStartLatitude() * 1E6);
							int startLongitude = (int) (stop.getStartLongitude() * 1E6);
							int endLatitude = (int) (stop.getEndLatitude() * 1E6);
							int endLongitude = (int) (stop.getEndLongitude() * 1E6);
							// A zero latitude at either end counts as a missing position, so no
							// map is opened; the longitudes are not checked.
							if (startLatitude == 0 || endLatitude == 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(PassengerDetailActivity.this, "位置信息不完整", Toast.LENGTH_SHORT).show();
									}
								});
							} else {
								Intent i = new Intent();
								i.setClass(PassengerDetailActivity.this, LineMapActivity.class);
								i.putExtra("startLatitude", startLatitude);
								i.putExtra("startLongitude", startLongitude);
								// startKey and endKey are the place labels set by GetDetailTask,
								// sent along so the map can name both ends.
								i.putExtra("startKey", startKey);
								i.putExtra("endLatitude", endLatitude);
								i.putExtra("endLongitude", endLongitude);
								i.putExtra("endKey", endKey);
								startActivity(i);
							}

						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PassengerDetailActivity.this, "无法获取地图信息", Toast.LENGTH_SHORT).show();
								}
							});
						}
						progressDialog.dismiss();
					}
				}).start();
				progressDialog.show();
			}
		});

		if (isSelf) {
			actionLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		bottomLayout.setVisibility(View.GONE);
		roleLabel.setText("乘客");
		// The handlers above read passengerLineId only when clicked, so setting it here, before
		// the task starts, is enough for them.
		passengerLineId = getIntent().getExtras().getInt("id");
		new GetDetailTask(this).execute(new Integer[]{passengerLineId});
	}

	/**
	 * Loads the line detail off the UI thread and applies it to the views in onPostExecute; its
	 * progress dialog is shown in onPreExecute and dismissed at the end of onPostExecute after
	 * either the filled views or an error toast.
	 */
	class GetDetailTask extends AsyncTask {
		final PassengerDetailActivity detailActivity;
		ProgressDialogStyle progressDialog;

		GetDetailTask(PassengerDetailActivity activity) {
			this.detailActivity = activity;
			this.progressDialog = ProgressDialogStyle.show(activity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在获取信息...");
			progressDialog.show();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// execute was called with a single Integer array holding the line id, so the first
			// element is that id.
			Integer[] param = (Integer[]) params;
			return new UserLineApi().getPassengerLineDetail(App.getCurrentUser().getUsername(), param[0]);
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult reqResult = (RequestResult) result;
			super.onPostExecute(reqResult);
			if (reqResult.isCorrect()) {
				HashMap detail = (HashMap) reqResult.getObj("pLineDetail");
				if (detail != null) {
					// lineState 100 marks a line whose passenger does not accept online invites;
					// the cast expects the map value to be an Integer.
					if ((Integer) detail.get("lineState") == 100) {
						onlineInviteDisabled = true;
					} else {
						onlineInviteDisabled = false;
					} 
					int weekPeriod = (Integer) detail.get("weekPeriod");
					username = (String) detail.get("username");
					// A returned username equal to the current user's name is treated as the
					// viewer's own line.
					if (username != null && username.equals(App.getCurrentUser().getUsername())) {
						isSelf = true;
						actionLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
					}
					
					// weekPeriod 0 is a one-off trip shown with its start date; any other value is
					// a recurring trip whose weekdays are formatted by
					// GroundPublisherActivity.formatWeekdays.
					if (weekPeriod == 0) {
						tripTypeView.setText("单次");
						// The last three characters of startTime are cut off, so for example
						// "08:30:00" is shown as "08:30".
						dateTimeView.setText(detail.get("startDate").toString()+" "+detail.get("startTime").toString().substring(0, detail.get("startTime").toString().length()-3));
					} else {
						String weekDays = GroundPublisherActivity.formatWeekdays(weekPeriod);
						tripTypeView.setText("周期");
						dateTimeView.setText(weekDays+" "+detail.get("startTime").toString().substring(0, detail.get("startTime").toString().length()-3));
					}
					String payFormLabel = "";
					// cost is parsed from the string form of the map value; -1 is shown as a
					// negotiable price instead of an amount with a unit.
					cost = Integer.parseInt(detail.get("cost").toString());
					String costUnit = "元";
					// payForm "1" is card only, "2" is cash only and keeps the default unit, "3"
					// is both; any other value leaves the label empty and the unit as cash.
					if (detail.get("payForm").toString().equals("3")) {
						payFormLabel = "碳卡支付、现金支付";
						costUnit = "碳卡（或 元）";
					} else if (detail.get("payForm").toString().equals("1")) {
						payFormLabel = "碳卡支付";
						costUnit = "碳卡";
					} else if (detail.get("payForm").toString().equals("2")) {
						payFormLabel = "现金支付";
					}
					if (cost == -1) {
						costView.setText("面议");
					} else {
						costView.setText(detail.get("cost").toString() + costUnit);
					}
					payFormView.setText(payFormLabel);
					// These four values are what the chat and map handlers send on to the next
					// screen.
					username = detail.get("username").toString();
					nickname = detail.get("nickname").toString();
					startKey = detail.get("startKey").toString();
					endKey = detail.get("endKey").toString();
					int sex = 0;
					// A missing or non-numeric sex leaves 0, which is passed on to the head image
					// lookup.
					try {
						sex = Integer.parseInt(detail.get("sex").toString());
					} catch (Exception e) {
					}
					startKeyView.setText(startKey);
					endKeyView.setText(endKey);
					vacantSeatView.setText(detail.get("vacantSeat").toString()+"人");
					// The remark is optional, so the view keeps its layout text when none is
					// returned.
					if(detail.get("remark")!=null){
						remarkView.setText(detail.get("remark").toString());
					}
					String phone = (String) detail.get("phone");
					// Only phone numbers longer than seven characters are looked up in the device
					// contacts; a match adds that contact's name beside the name as a friend
					// label.
					if (phone != null && phone.length() > 7) {
						String contactUsername = ContactsUtils.findContactByPhone(PassengerDetailActivity.this, phone);
						if (contactUsername != null) {
							String contactName = ContactsUtils.getContactName(PassengerDetailActivity.this, contactUsername);
							friendStatusView.setText("(好友:" + contactName + ")");
						}
					}
					nicknameView.setText("昵称："+detail.get("nickname").toString());
					// The head image and the credit rating are both looked up by the username just
					// read from the detail.
					UserInfo.setUserHead(username, headImage, sex, true);
					UserInfo.setRating(null, creditBar, 1, username);
				} else {
					Toast.makeText(PassengerDetailActivity.this, reqResult.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PassengerDetailActivity.this, reqResult.getMsg(), Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
		}
	}
}
