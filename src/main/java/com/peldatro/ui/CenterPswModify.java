/*
 * Lets the signed-in user set a new password. The submit handler first checks that both fields are
 * filled and identical. A background thread then sends the username and the new password to
 * UserApi.updUser and stores the reply in the shared field result, which a UI-thread callback
 * reads. On a correct reply that callback updates the in-memory current user and saves it to
 * preferences. The progress dialog is created before the thread starts and is dismissed on the UI
 * thread on every outcome.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.UserApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.HashMap;
import java.util.Map;

public class CenterPswModify extends BaseActivity {

	ProgressDialogStyle progressDialog;
	
	private Button submitButton;
	EditText newPsw,confirmPsw;
	private ImageButton backButton;
	/**
	 * Written by the worker thread and read by the runOnUiThread callback it posts; stays null
	 * until a submit's call returns.
	 */
	RequestResult result = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  	 setContentView(R.layout.activity_center_psw_modify);
	  	 
	  	submitButton = (Button)findViewById(R.id.button2);
	  	newPsw = (EditText)findViewById(R.id.editText1);
	  	confirmPsw = (EditText)findViewById(R.id.editText2);
	  	backButton = (ImageButton)this.findViewById(R.id.imageButton1);
	  	
	  	
	  	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
	  	});
	  	
	  	submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String errorMsg = null;
				String newPswText = newPsw.getText().toString();
				String confirmPswText = confirmPsw.getText().toString();
				//进行输入验证
				if( newPswText.length()<=0 || confirmPswText.length()<=0 ){
					errorMsg = "请输入完整信息";
				}else{
					if( !newPswText.equals(confirmPswText)){
						errorMsg = "两次输入不匹配，请重新输入";
					}
				}
				if( errorMsg != null ){
					Toast.makeText(	CenterPswModify.this, errorMsg, Toast.LENGTH_SHORT).show();
				}else{
					// Final so the worker and UI callbacks can read it; its "password" entry is
					// reused for the local update, so the saved value matches the one sent.
					final Map<String,Object> params = new HashMap<String, Object>();
					
					params.put("username", App.getCurrentUser().getUsername());
					// Either field would do here, since validation has already required both texts
					// to be equal.
					params.put("password", confirmPsw.getText().toString());
					
					
					progressDialog = ProgressDialogStyle.show(CenterPswModify.this);
					progressDialog.setMessage("正在上传资料");
					
					new Thread(new Runnable() {

						@Override
						public void run() {
							UserApi userApi = new UserApi();
							result = userApi.updUser(App.getCurrentUser().getUsername(),params);
							
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// A null or incorrect reply skips the toast and the local
									// update; only the dialog closes, and the user can submit
									// again.
									if( result != null && result.isCorrect() ){
										Toast.makeText(	CenterPswModify.this,result.getMsg(), Toast.LENGTH_SHORT).show();
										//修改当前用户信息
										App.getCurrentUser().setPassword(params.get("password").toString());
										App.getCurrentUser().saveToPrefs(CenterPswModify.this);
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					progressDialog.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
