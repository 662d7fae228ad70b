/*
 * Lets the user replace the withdrawal account name and its payment password. Submit checks that
 * both fields are non-empty and copies them, with the username, into a PayInfo. A background
 * thread passes these values to PayApi.updAlipay and stores the reply in result. On the UI thread
 * a correct reply finishes the activity, the dialog is dismissed, and the message of any non-null
 * reply is shown as a toast.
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
import com.peldatro.api.model.PayInfo;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class CenterWithDrawAccountModify extends BaseActivity {
	
	ProgressDialogStyle progressDialog;
	
	private Button submitButton;
	EditText payNameInput,payPassInput;
	private ImageButton backButton;
	/**
	 * Written by the worker thread and read by the UI callback it posts.
	 */
	RequestResult result = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	  	setContentView(R.layout.activity_center_withdraw_modify_account);
	  	
	  	submitButton = (Button)findViewById(R.id.button2);
	  	payNameInput = (EditText)findViewById(R.id.account_edit);
	  	payPassInput = (EditText)findViewById(R.id.editText1);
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
				String payName = payNameInput.getText().toString();
				String payPass = payPassInput.getText().toString();
				//进行输入验证
				if( payName.length()<=0 || payPass.length()<=0 ){
					Toast.makeText(	CenterWithDrawAccountModify.this, "请输入完整信息后提交", Toast.LENGTH_SHORT).show();
				}else{
					// Final so the worker thread can read it; the fields are read again from the
					// inputs, which still hold the validated text.
					final PayInfo payInfo = new PayInfo();
					
					payInfo.setUsername(App.getCurrentUser().getUsername());
					payInfo.setPayName(payNameInput.getText().toString());
					payInfo.setPayPass(payPassInput.getText().toString());
					
					progressDialog = ProgressDialogStyle.show(CenterWithDrawAccountModify.this);
					progressDialog.setMessage("正在上传资料");
					
					new Thread(new Runnable() {

						@Override
						public void run() {
							PayApi payApi = new PayApi();
							result = payApi.updAlipay(App.getCurrentUser().getUsername(),payInfo.getPayName(),payInfo.getPayPass());
							
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									// On success the screen closes and the server message is still
									// toasted; on failure the user stays on the form to retry.
									if( result != null && result.isCorrect() ){
										CenterWithDrawAccountModify.this.finish();
									}
									progressDialog.dismiss();
									// A null reply shows no message; only the dialog closes.
									if( result != null ){
										Toast.makeText(	CenterWithDrawAccountModify.this,result.getMsg(), Toast.LENGTH_SHORT).show();
									}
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
