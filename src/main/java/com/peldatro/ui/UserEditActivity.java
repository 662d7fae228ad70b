/*
 * Profile editing screen for the user held by App.getCurrentUser(). onCreate wires the views and
 * runs GetInfo, which loads that user's detail from UserApi and fills the text fields, gender
 * label and secrecy radios. The gender button offers a two-item dialog that writes into sex. The
 * submit button runs UpDateInfo, which builds a UserInfoDetail from the fields, sex and the
 * checked radio and sends it under the current username. Each task's progress dialog is created in
 * its constructor and dismissed in onPostExecute.
 */
package com.peldatro.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.UserInfoDetail;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class UserEditActivity extends BaseActivity {
	private TextView titleText;
	private TextView subtitleText;
	private ImageButton backButton;
	private Button submitButton;
	
	EditText realNameEdit;
	Button genderButton;
	EditText identityNumberEdit;
	EditText professionEdit;
	EditText phoneEdit;
	RadioButton secrecyPublicRadio;
	RadioButton secrecyPrivateRadio;
	
	/**
	 * Set by the gender dialog or by GetInfo and read only when uploading.
	 */
	int sex = 1; //1 男，0女
	/**
	 * Recomputed from the radio state inside UpDateInfo just before each upload.
	 */
	int secrecy = 1; //1 公开，0不公开

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_edit);

		titleText = (TextView) findViewById(R.id.user_edit_title);
		subtitleText = (TextView) findViewById(R.id.user_edit_subtitle);
		backButton = (ImageButton) findViewById(R.id.topbar_imagebutton_back);
		
		submitButton = (Button) findViewById(R.id.user_edit_submit);
		
		realNameEdit = (EditText) findViewById(R.id.real_name);
		genderButton = (Button) findViewById(R.id.gender);
		identityNumberEdit = (EditText) findViewById(R.id.id_number);
		professionEdit = (EditText) findViewById(R.id.profession);
		phoneEdit = (EditText) findViewById(R.id.phone);
		secrecyPublicRadio = (RadioButton) findViewById(R.id.info_secrecy_public);
		secrecyPrivateRadio = (RadioButton) findViewById(R.id.info_secrecy_private);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserEditActivity.this.onBackPressed();
			}

		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uploads whatever the fields hold when doInBackground runs.
				new UpDateInfo(UserEditActivity.this).execute(new Integer[0]);
			}

		});
		
		genderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(UserEditActivity.this)
                .setTitle("选择您的性别")
                .setItems(new String[] {"男", "女"},
                          new DialogInterface.OnClickListener() {

                              public void onClick(DialogInterface dialog, int which) {
                                  // which is the item index: 0 is the first entry (男, sex 1) and 1
                                  // the second (女, sex 0); the label and sex change together so
                                  // they stay in step.
                                  switch(which){
                                       case 0:
                                   	     genderButton.setText("男");
                                   	     sex = 1;
                                         break;
                                       case 1:
                                   	     genderButton.setText("女");
                                   	     sex = 0;
                                         break;
                                   }
                              }

                          })
                .show();
			}
		});
		
		// 获取详细信息
		new GetInfo(this).execute(new Integer[0]);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	class GetInfo extends AsyncTask{
		
		ProgressDialogStyle progressDialog;
		
		GetInfo(Context context){
			// The dialog is created already showing; onPreExecute then sets its message and calls
			// show again.
			progressDialog = ProgressDialogStyle.show(UserEditActivity.this);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			UserApi userApi = new UserApi();
			// Fetches the detail by the logged-in username; a null or failed reply leads to the
			// failure toast below.
			return userApi.getUserInfoDetail(App.getCurrentUser().getUsername());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在获取资料...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			
			if(requestResult != null && requestResult.isCorrect()){
				UserInfoDetail detail = (UserInfoDetail) requestResult.getObj("info");
				
				realNameEdit.setText(detail.getRealName());
				identityNumberEdit.setText(detail.getIdentityNumber());
				professionEdit.setText(detail.getProfession());
				phoneEdit.setText(detail.getPhone());
				
				// Any secrecy other than 1 checks the private radio.
				if(detail.getSecrecy() == 1){
					secrecyPublicRadio.setChecked(true);
					secrecyPrivateRadio.setChecked(false);
				}else{
					secrecyPublicRadio.setChecked(false);
					secrecyPrivateRadio.setChecked(true);
				}
				
				// sex keeps the raw value from the server, while any value other than 1 is
				// labelled 女.
				sex = detail.getSex();
				if(detail.getSex() == 1){
					genderButton.setText("男");
				}else{
					genderButton.setText("女");
				}
			}else{
				
				Toast.makeText(UserEditActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				
			}
			
			// The dialog closes on both success and failure.
			progressDialog.dismiss();
		}
		
	}
	
	class UpDateInfo extends AsyncTask{
		
		ProgressDialogStyle progressDialog;
		
		UpDateInfo(Context context){
			progressDialog = ProgressDialogStyle.show(UserEditActivity.this);
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// Field and radio values are read on the worker thread at upload time; secrecy is 1
			// only if the public radio is checked, else 0.
			UserInfoDetail detail = new UserInfoDetail();
			
			detail.setUsername(App.getCurrentUser().getUsername());
			detail.setRealName(realNameEdit.getText().toString());
			detail.setIdentityNumber(identityNumberEdit.getText().toString());
			detail.setProfession(professionEdit.getText().toString());
			detail.setPhone(phoneEdit.getText().toString());
			
			if(secrecyPublicRadio.isChecked()){
				secrecy = 1;
			}else{
				secrecy = 0;
			}
			
			detail.setSecrecy(secrecy);
			
			detail.setSex(sex);
			
			
			UserApi userApi = new UserApi();
			// The username is sent both as the key and inside the detail object.
			return userApi.updateUserInfoDetail(App.getCurrentUser().getUsername(), detail);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("正在上传资料...");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Object result) {
			RequestResult requestResult = (RequestResult) result;
			
			if(requestResult.isCorrect()){
				
			}
			// The server message is shown for success and failure alike.
			Toast.makeText(UserEditActivity.this,requestResult.getMsg(), Toast.LENGTH_SHORT).show();
			
			progressDialog.dismiss();
		};
		
	}

}
