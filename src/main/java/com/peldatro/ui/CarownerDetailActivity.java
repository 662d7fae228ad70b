/*
 * Shows one car owner's route listing. onCreate binds the views and takes the line id from the
 * "id" extra, or from a "lineId" field in the "json_data" JSON extra, then starts GetDetailTask.
 * That task fetches the line detail and booking statistics in the background, copies the fields
 * into this activity's fields and text views, then starts GetUrl. GetUrl loads the owner's car
 * photos into the four photo slots in order. The call, chat, book and message buttons read
 * username, nickname, cost and seat fields that the task fills in, and they are hidden whenever
 * isSelf becomes true.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.LineStop;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.HessianUtils;
import com.peldatro.hessian.UserApi;
import com.peldatro.hessian.UserLineApi;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.ContactsUtils;
import com.peldatro.utils.LocalPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CarownerDetailActivity extends BaseActivity {
	
	private ImageButton backButton;
	
	private LinearLayout photoLayout;
	
	TextView friendText;
	
	private TextView nameText;
	
	private LinearLayout infoLayout;
	
	private LinearLayout loadingLayout;
	
	private LinearLayout bottomLayout;
	
	private TextView titleText;
	
	private Button callButton;
	
	private Button chatButton;
	
	private Button bookButton;
	
	private Button messageButton;
	
	private Button mapButton;
	
	ImageView headImage;
	
	RatingBar ratingBar;
	
	LinearLayout photosContainer;
	
	TextView nicknameText, costText, payFormText, tripTypeText, startKeyText,
	         passKeyText, endKeyText, startTimeText, vacantSeatText, remarkText;
	
	/**
	 * Holds the four car photo ImageViews in slot order; GetUrl indexes it by position in the
	 * returned photo list.
	 */
	List photoViews;
	   
	private ImageView photoView1,photoView2,photoView3,photoView4;
	
	private TextView extraText;
	
	/**
	 * Owner's username from the line detail; it is null until GetDetailTask finishes, so the call,
	 * chat and message handlers check it before acting.
	 */
	String username;
	
	String nickname;
	
	/**
	 * successCount is written by GetDetailTask's background step from the order statistics and
	 * stays 0 if that call fails; free seats are vacantSeat minus successCount.
	 */
	int carLineId, payForm, vacantSeat, cost, successCount, sex;
	
	String startKey, endKey;
	
	ProgressDialogStyle progressDialog;
	
	/**
	 * True when the viewer must not act on this line: set from the "is_self" extra, for a
	 * car-owner role account, or when the line's owner is the current user.
	 */
	boolean isSelf = false;
	
	/**
	 * Set from the line state in the detail; when true the book button shows a message instead of
	 * opening the order screen.
	 */
	boolean notAcceptingBooking = false;
	
	/**
	 * Hides the contact and booking buttons but leaves the map button visible, since viewing the
	 * route is allowed for the owner too.
	 */
	final void hideActionButtons() {
		callButton.setVisibility(View.GONE);
	    chatButton.setVisibility(View.GONE);
	    bookButton.setVisibility(View.GONE);
	    messageButton.setVisibility(View.GONE);
	}
	
	/**
	 * The only startActivityForResult here is the book button's order screen, so a RESULT_OK
	 * return means an order was placed and this detail screen closes as well.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode == RESULT_OK) {
			finish();
		}
    }
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carowner_get_detail);
		
		isSelf = getIntent().getBooleanExtra("is_self", false);
		
		// 角色为2的账号隐藏操作按钮
		if (App.getCurrentUser().getRole() == User.ROLE_CAROWER) {
			isSelf = true;
		}
		
		// The order of the adds fixes slot order: the first returned photo goes to car_photo1, the
		// second to car_photo2, and so on.
		photoViews = new ArrayList();
        photoView1 = (ImageView) findViewById(R.id.car_photo1);
        photoViews.add(photoView1);
        photoView2 = (ImageView) findViewById(R.id.car_photo2);
        photoViews.add(photoView2);
        photoView3 = (ImageView) findViewById(R.id.car_photo3);
        photoViews.add(photoView3);
        photoView4 = (ImageView) findViewById(R.id.car_photo4);
        photoViews.add(photoView4);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		friendText = (TextView)findViewById(R.id.textView_friend);
		nameText = (TextView)findViewById(R.id.car_detail_name_info);
		remarkText = (TextView)findViewById(R.id.textView_remark);
		nicknameText = (TextView)findViewById(R.id.nickname);
		extraText = (TextView)findViewById(R.id.extra_description);
		costText = (TextView)findViewById(R.id.fare_price);
		payFormText = (TextView)findViewById(R.id.pay_type);
		tripTypeText = (TextView)findViewById(R.id.trip_type);
		startKeyText = (TextView)findViewById(R.id.carline_start_key);
		passKeyText = (TextView)findViewById(R.id.carline_pass_key);
		endKeyText = (TextView)findViewById(R.id.carline_end_key);
		startTimeText = (TextView)findViewById(R.id.carline_start_time);
		vacantSeatText = (TextView)findViewById(R.id.carline_vacant_seat);
		mapButton = (Button)findViewById(R.id.btn_map);
		callButton = (Button)findViewById(R.id.btnCall);
		chatButton = (Button) findViewById(R.id.btn_chat);
		bookButton = (Button) findViewById(R.id.btn_book);
		messageButton = (Button) findViewById(R.id.btn_message);
		headImage = (ImageView) findViewById(R.id.iCar_Head);
		backButton = (ImageButton) findViewById(R.id.btn_basic_info_back);
		photoLayout = (LinearLayout)findViewById(R.id.car_photo);
		infoLayout = (LinearLayout)findViewById(R.id.layout_info);
		loadingLayout = (LinearLayout)findViewById(R.id.layout_loading);
		bottomLayout = (LinearLayout)findViewById(R.id.layout_bottom);
		photosContainer = (LinearLayout)findViewById(R.id.photos_container);
		titleText = (TextView)findViewById(R.id.textView_title);
		
		// Hides buttons up front for the two cases known before loading; the case where the owner
		// is the current user is handled after the detail arrives.
		if(isSelf) {
			hideActionButtons();
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(username != null && username.length() > 0) {
					CommonUtils.callWithDialog(CarownerDetailActivity.this, username, ProgressDialogStyle.show(CarownerDetailActivity.this));
				}
			}
		});
		
		chatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(username != null && username.length() > 0) {
					Intent intent = new Intent(CarownerDetailActivity.this, FriendChatActivity.class);
			    	intent.putExtra("to_username", username);
			    	intent.putExtra("to_nickname", nickname);
			    	startActivity(intent);
				}
			}
		});
		
		bookButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!notAcceptingBooking) {
					Intent intent = new Intent();
					intent.setClass(CarownerDetailActivity.this, PassengerAddOrderActivity.class);
					intent.putExtra("payForm", payForm);
					// Passes the remaining seats rather than the advertised total, e.g. vacantSeat
					// 4 with successCount 3 gives 1.
					intent.putExtra("vacantSeat", vacantSeat - successCount);
					intent.putExtra("cost", cost);
					intent.putExtra("lineId", carLineId);
					startActivityForResult(intent, 0);
				} else {
					MsgDialog.showMessage(CarownerDetailActivity.this,
							"提示", "车主不接受预约，请直接联系车主。");
				}
			}
		});
		
		// Does the same as the chat button: opens FriendChatActivity with the owner's username and
		// nickname.
		messageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(username != null && username.length() > 0) {
					Intent intent = new Intent(CarownerDetailActivity.this, FriendChatActivity.class);
			    	intent.putExtra("to_username", username);
			    	intent.putExtra("to_nickname", nickname);
			    	startActivity(intent);
				}
			}
		});
		
		mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The worker thread dismisses this dialog once the stop request finishes, whether
				// it succeeded or not.
				progressDialog = ProgressDialogStyle.show(CarownerDetailActivity.this);
				ProgressDialogStyle.setMessage("正在获取信息...");
				Thread t = new Thread(new Runnable() {
			         public void run() {
			        	RequestResult result = new UserLineApi().getCarLineStop(
			        					App.getCurrentUser().getUsername(),
			        					carLineId);
			        	if(result.isCorrect()) {
			        		List<LineStop> lineStops = (List<LineStop>) result.getObj("lineStop");
			        		// Coordinates are scaled to integer microdegrees for the map screen,
			        		// e.g. 39.915 becomes 39915000; the first stop is the start and the
			        		// last stop is the end.
			        		int startLatitude = (int)(lineStops.get(0).getBdLatitude() * 1E6);
			        		int startLongitude = (int)(lineStops.get(0).getBdLongitude() * 1E6);
			        		int endLatitude = (int)(lineStops.get(lineStops.size() - 1).getBdLatitude() * 1E6);
			        		int endLongitude = (int)(lineStops.get(lineStops.size() - 1).getBdLongitude() * 1E6);
			        		
			        		Intent intent = new Intent();
							intent.setClass(CarownerDetailActivity.this, LineMapActivity.class);
							intent.putExtra("startLatitude", startLatitude);
							intent.putExtra("startLongitude", startLongitude);
							intent.putExtra("startKey", startKey);
							intent.putExtra("endLatitude", endLatitude);
							intent.putExtra("endLongitude", endLongitude);
							intent.putExtra("endKey", endKey);
							startActivity(intent);
			        		
			        	} else {
			        		// A Toast has to be shown on the UI thread, so it is posted from the
			        		// worker.
			        		runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(CarownerDetailActivity.this,
											"无法获取地图信息",
											Toast.LENGTH_SHORT).show();
								}
							});
			        	}
			        	
			        	progressDialog.dismiss();
			         }
				 });
				t.start();
				progressDialog.show();
			}
		});
		
		// An id of 0 means the caller passed none, so the id is read from the JSON payload
		// instead; if parsing fails the exception is printed and the request goes out with 0.
		carLineId = getIntent().getExtras().getInt("id");
		
		if(carLineId == 0) {
			try {
				String jsonStr = getIntent().getStringExtra("json_data");

				if(jsonStr != null) {
					JSONObject jsonObj = new JSONObject(jsonStr);
					carLineId = jsonObj.getInt("lineId");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The info and bottom layouts are shown at once; GetDetailTask's progress dialog covers
		// the loading instead of loadingLayout.
		loadingLayout.setVisibility(View.GONE);
		infoLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		
		titleText.setText("车主");
		
		GetDetailTask task = new GetDetailTask(this);
		task.execute(new Integer[]{carLineId});
	}
	
	/**
	 * Loads the line detail in the background and fills the activity on the UI thread; it keeps a
	 * reference to the activity for its whole run.
	 */
	static class GetDetailTask extends AsyncTask {
		final CarownerDetailActivity activity;
		
		ProgressDialogStyle progressDialog;
		
		GetDetailTask(final CarownerDetailActivity context) {
			activity = context;
			// The dialog is created here, shown in onPreExecute and dismissed at the end of
			// onPostExecute on every branch.
			progressDialog = ProgressDialogStyle.show(context);
		}
		
		/**
		 * Runs on the background thread; the order-statistics call is made only when the detail
		 * succeeded, and any failure in it is swallowed so the detail still shows with
		 * successCount unchanged.
		 */
		private RequestResult fetchDetail(Integer... params) {
			UserLineApi api = new UserLineApi();
			
			RequestResult result = api.getCarLineDetail(
					App.getCurrentUser().getUsername(), params[0]);
			
			if(result.isCorrect()) {
				// 在获取路线详情的同时，获取预约统计信息以获取已成功预约车主的人数
				try {
					RequestResult orderStat = api.getOrderStatistic(params[0], 8);
					activity.successCount = orderStat.getInt("success");
				} catch(Exception ex) {
				}
			}
			
			return result;
		}
		
		protected Object doInBackground(Object... params) {
			return fetchDetail((Integer[])params);
		}

		protected void onPostExecute(Object val) {
			super.onPostExecute(val);
			
			RequestResult requestResult = (RequestResult)val;
		
			if(requestResult.isCorrect()) {
				
				HashMap<String, Object> map = (HashMap<String, Object>)requestResult.getObj("carLineDetail");
				  
				if(map != null) {
					// weekPeriod 0 marks a single trip shown with its start date; any other value
					// is a set of weekdays formatted by GroundPublisherActivity.formatWeekdays and
					// shown as a recurring trip.
					int weekPeriod = (Integer)map.get("weekPeriod");
					activity.username = (String)map.get("username");
					
					// 如果车主是自己，则不可预订
					if(activity.username != null && activity.username.equals(
							App.getCurrentUser().getUsername())) {
						activity.isSelf = true;
						activity.hideActionButtons();
					}
					
					// 车主不接受预约状态
					int lineState = (Integer) map.get("lineState");
					if (lineState == 100) {
						activity.notAcceptingBooking = true;
					} else {
						activity.notAcceptingBooking = false;
					}
					
					if(weekPeriod == 0) {
						activity.tripTypeText.setText("单次");
						StringBuilder sb = new StringBuilder();
						  sb.append(map.get("startDate").toString()).append(" ");
						  // Drops the last three characters of the time, e.g. 08:30:00 becomes
						  // 08:30.
						  sb.append(map.get("startTime").toString().substring(0, map.get("startTime").toString().length() - 3));
						  activity.startTimeText.setText(sb.toString());
					} else {
						String weekStr = GroundPublisherActivity.formatWeekdays(weekPeriod);
						activity.tripTypeText.setText("周期");
						StringBuilder sb = new StringBuilder();
						  sb.append(weekStr).append(" ");
						  sb.append(map.get("startTime").toString().substring(0, map.get("startTime").toString().length() - 3));
						  activity.startTimeText.setText(sb.toString());
					}
					
					// payForm 3 means carbon card or cash, 1 carbon card and 2 cash; for any other
					// value the label stays empty and the unit stays yuan.
					String payFormLabel = "";
					String costUnit = "元";
					activity.cost = Integer.parseInt(map.get("cost").toString());

					if(map.get("payForm").toString().equals("3")) {
						payFormLabel = "碳卡支付、现金支付"; 
						costUnit = "碳卡（或 元）";
					} else if(map.get("payForm").toString().equals("1")) {
						payFormLabel = "碳卡支付";
						costUnit = "碳卡";
					} else if(map.get("payForm").toString().equals("2")) {
						payFormLabel = "现金支付";
					}
					
					// 费用为 -1 表示面议
					if(activity.cost == -1) {
						activity.costText.setText("面议");
					} else {
						// Example: cost 20 with payForm 2 shows 20 followed by the yuan unit; a
						// cost of -1 never reaches here.
						activity.costText.setText(map.get("cost").toString() + costUnit);
					}
					
					activity.payFormText.setText(payFormLabel);
					
					activity.passKeyText.setText(map.get("passKey").toString());
					activity.username = map.get("username").toString();
					activity.nickname = map.get("nickname").toString();
					activity.startKey = map.get("startKey").toString();
					activity.endKey = map.get("endKey").toString();
					
					// A missing or non-numeric sex keeps the previous value, which is 0 on first
					// load; it only affects the default head image.
					try {
						activity.sex = Integer.parseInt(map.get("sex").toString());
					} catch (Exception ex) {
					}
					
					activity.startKeyText.setText(activity.startKey);
					activity.endKeyText.setText(activity.endKey);
					
					activity.payForm = Integer.parseInt(map.get("payForm").toString());
					activity.vacantSeat = Integer.parseInt(map.get("vacantSeat").toString());
					
					// 获取好友名字
					final String phoneNum = (String)map.get("phone");
					// Only numbers longer than seven characters are looked up in the device
					// contacts; a match appends the contact's name as a friend label next to the
					// owner.
					if(phoneNum != null && phoneNum.length() > 7) {
						String contactId = ContactsUtils.findContactByPhone(activity, phoneNum);
						if(contactId != null) {
						    activity.friendText.setText("(好友:" +
						            ContactsUtils.getContactName(activity, contactId) + ")");
						}
					}
					
					activity.nicknameText.setText("昵称：" + map.get("nickname").toString());
					
					// Example: 4 seats with 1 successful booking shows 3; once bookings reach or
					// pass the seat count, the text reads full.
					if (activity.successCount < activity.vacantSeat) {
						activity.vacantSeatText.setText(
							(activity.vacantSeat - activity.successCount) + "人"
						);
					} else {
						activity.vacantSeatText.setText("已满员");
					}
					
					activity.remarkText.setText(map.get("remark").toString());
					
					UserInfo.setUserHead(activity.username, 
							activity.headImage, activity.sex, true);
					UserInfo.setRating(activity.ratingBar, null, 2, activity.username);
					
					// Photos are requested only after the detail has set username, because GetUrl
					// reads it in the background.
					GetUrl url = new GetUrl(activity);
					url.execute();
				} else {
					Toast.makeText(activity, requestResult.getMsg(), Toast.LENGTH_SHORT)
						.show();
				}
			} else {
				Toast.makeText(activity, requestResult.getMsg(), Toast.LENGTH_SHORT)
					.show();
			}
			
			// Reached on every path, including the ones that only show the server message.
			progressDialog.dismiss();
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressDialogStyle.setMessage("正在获取信息...");
			progressDialog.show();
		}
	}
	
	/**
	 * Fetches the owner's car photo list and hands each entry to its own download thread.
	 */
	static class GetUrl extends AsyncTask {
		
		final CarownerDetailActivity activity;
		
		GetUrl(final CarownerDetailActivity context) {
			activity = context;
		}
		
		protected Object doInBackground(Object... params) {
			
		     UserApi api = new UserApi();
		     
		     return api.getCarPhoto(activity.username);
		}
		
		protected void onPostExecute(Object val) {
			RequestResult result = (RequestResult)val;
			
			if(result != null && result.isCorrect()) {
				List list = (List)result.getObj("carPhoto");

				// Entry i is shown in the i-th photo view, so the order of the server list decides
				// which slot each photo fills.
				for(int i = 0; i < list.size(); i++) {
					Map photo = (Map)list.get(i);
					
					final String url = LocalPrefs.scUrl
							 + "/car/" + photo.get("photo");
					
					final View view = (View)activity.photoViews.get(i);
					
					Thread t = new Thread(new Runnable() {
				         public void run() {
				        	 final Bitmap bitmap = HessianUtils.getHttpBitmap(url);
				        	 
				        	 if(bitmap != null) {
				        		 // The bitmap is set through view.post because the download thread
				        		 // cannot touch the view; a null bitmap leaves the slot as it was.
				        		 view.post(new Runnable() {

								    public void run() {
								    	((ImageView)view).setImageBitmap(bitmap);
								    }
				        		 });
				        	 }
				         }
					 });
					t.start();
				}
			} else {
				// A null or failed result hides the whole photo area; a successful empty list
				// leaves it visible.
				activity.photosContainer.setVisibility(View.GONE);
			}
		}
		
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}
}
