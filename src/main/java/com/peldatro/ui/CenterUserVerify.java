/*
 * Shows the verification state of the current user's phone, ID card, car plate and driving items,
 * and routes taps to the matching verification screen. Each onResume starts a thread that calls
 * UserApi.getUserAuthState. On the UI thread it replaces authState with the reply's "authState"
 * map and writes a label for each item. The click handlers read the same map: a missing entry
 * makes a tap do nothing, state 0 opens a verification activity, and states 1 and 2 only show a
 * toast. A non-null reply that is not correct fills the map with zeros instead.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;

import java.util.HashMap;
import java.util.Map;

public class CenterUserVerify extends BaseActivity {
	
	/**
	 * Type codes passed to showAuthState to choose the text view; they are compared with ==.
	 */
	public static int PHONE = 1;
	public static int ID_CARD = 2;
	public static int CAR_PLATE = 3;
	public static int DRIVING = 4;
	
	RequestResult result;
	private ImageButton backButton;
	
	private LinearLayout phoneLayout, idCardLayout, carPlateLayout, drivingLayout;
	
	TextView phoneText,idCardText,carPlateText,drivingText;
	
	
	//认证的状态
	Map authState = new HashMap();
	
	/**
	 * 0, 1 and 2 map to the unverified, under-review and verified labels; any other value gives an
	 * empty string, so the row shows a blank label.
	 */
	static String getStateText(int state){
		String result = "";
		if( state == 0 ){
			result = "未认证";
		}else if( state == 1 ){
			result = "审核中";
		}else if( state == 2 ){
			result = "已认证";
		}
		return result;
	}
	
	// Shows the given state on the text view belonging to the given auth type
	private void showAuthState(int type, int state){
		// Only the phone row adds detail: state 2 shows the verified label, then ": ", then the
		// user's phone number. A type outside 1 to 4 changes no view.
		if( type == PHONE){
			phoneText.setText(getStateText(state)+": "+App.getCurrentUser().getPhone());
		}else if(type == ID_CARD){
			idCardText.setText(getStateText(state));
		}else if(type == CAR_PLATE){
			carPlateText.setText(getStateText(state));
		}else if( type == DRIVING){
			drivingText.setText(getStateText(state));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_user_verify);
		
		phoneLayout = (LinearLayout)this.findViewById(R.id.linearLayout7);
		idCardLayout = (LinearLayout)this.findViewById(R.id.linearLayout8);
		carPlateLayout = (LinearLayout)this.findViewById(R.id.linearLayout9);
		drivingLayout = (LinearLayout)this.findViewById(R.id.linearLayout10);
		
		phoneText = (TextView)this.findViewById(R.id.phone_text);
		idCardText = (TextView)this.findViewById(R.id.idCard_text);
		carPlateText = (TextView)this.findViewById(R.id.textView18);
		drivingText = (TextView)this.findViewById(R.id.textView20);
		
		backButton = (ImageButton)this.findViewById(R.id.imageButton1);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
	    });
		
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the states have loaded a tap does nothing.
				if( authState.get("phone") == null ){
					return;
				}
				((Integer)authState.get("phone")).intValue();
				// Unlike the other rows, once states have loaded the phone row opens its screen
				// for every state, including 1 and 2.
				Intent intent = new Intent();
				intent.setClass(CenterUserVerify.this, CenterPhoneVerify.class);
				startActivity(intent);
			}
		});
		
		idCardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( authState.get("idCard") == null ){
					return;
				}
				// Assumes the server sent an Integer; a state outside 0 to 2 matches no branch, so
				// the tap does nothing.
				int idCardState = (Integer)authState.get("idCard");
				if( idCardState == 0  ){
					Intent intent = new Intent();
					intent.setClass(CenterUserVerify.this, CenterIdentityVerify.class);
					startActivity(intent);
				}else if( idCardState == 1 ){//审核中
					Toast.makeText(	CenterUserVerify.this, "正在审核中", Toast.LENGTH_SHORT).show();
				}else if(idCardState == 2){
					Toast.makeText(	CenterUserVerify.this, "已经审核通过", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		carPlateLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				if( authState.get("carPlate") == null ){
					return;
				}
				int carPlateState = (Integer)authState.get("carPlate");
				if( carPlateState == 0){
					Intent intent = new Intent();
					intent.setClass(CenterUserVerify.this, CenterCarVerify.class);
					startActivity(intent);
				}else if( carPlateState == 1 ){//审核中
					Toast.makeText(	CenterUserVerify.this, "正在审核中", Toast.LENGTH_SHORT).show();
				}else if(carPlateState == 2){
					Toast.makeText(	CenterUserVerify.this, "已经审核通过", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		drivingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( authState.get("driving") == null ){
					return;
				}
				int drivingState = (Integer)authState.get("driving");
				if( drivingState == 0  ){
					Intent intent = new Intent();
					intent.setClass(CenterUserVerify.this,DriverLicencePhotoActivity.class);
					startActivity(intent);
				}else if( drivingState == 1 ){//审核中
					Toast.makeText(	CenterUserVerify.this, "正在审核中", Toast.LENGTH_SHORT).show();
				}else if(drivingState == 2){
					Toast.makeText(	CenterUserVerify.this, "已经审核通过", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//获取用户的认证信息

		new Thread(new Runnable() {
			@Override
			public void run() {
				UserApi userApi = new UserApi();
				// Runs on every resume, so the labels refresh after the user returns from a
				// verification screen; the network call stays off the UI thread.
				result = userApi.getUserAuthState(App.getCurrentUser().getUsername());
				
				// There are three outcomes. A correct reply shows server data, a non-null
				// incorrect reply falls back to zeros, and a null reply leaves the map and labels
				// as they were.
				if( result != null && result.isCorrect() ){
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
								// The map is swapped on the UI thread, the same thread the click
								// handlers use, so a handler sees either the old map or the new
								// one. Each of the four keys must hold an Integer, or the unboxing
								// below throws.
								authState = (Map)result.getObj("authState");	
								int phoneState = (Integer)authState.get("phone");
								showAuthState(PHONE, phoneState);
								
								int drivingState = (Integer)authState.get("driving");
								showAuthState(DRIVING, drivingState);
								
								int carPlateState = (Integer)authState.get("carPlate");
								showAuthState(CAR_PLATE, carPlateState);

								int idCardState = (Integer)authState.get("idCard");
								showAuthState(ID_CARD, idCardState);
						}
					});
					
				}else if(result != null){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							//测试数据
							authState = new HashMap();
							// With every state at 0, taps on the ID card, car plate and driving
							// rows open their verification screens.
							authState.put("phone", 0);
							authState.put("driving", 0);
							authState.put("carPlate", 0);
							authState.put("idCard", 0);
							
							((Integer)authState.get("phone")).intValue();
							showAuthState(PHONE, 2);
							
							int drivingState = (Integer)authState.get("driving");
							showAuthState(DRIVING, drivingState);
							
							int carPlateState = (Integer)authState.get("carPlate");
							showAuthState(CAR_PLATE, carPlateState);

							
							int idCardState = (Integer)authState.get("idCard");
							showAuthState(ID_CARD, idCardState);
						}
					});
				}
				
			}
		}).start();
	}
	
	
	
}
