/*
 * Lets the current user enter a payout account name and uploads it through PayApi on a background
 * thread. The submit handler builds a PayInfo from the user's username and the typed name, runs
 * updPayInfo off the UI thread, then hands the RequestResult back to the UI thread. On success the
 * screen closes and shows the server's message, first opening CenterExchangeOperate when the
 * launching intent set skip_exchange.
 */
package com.peldatro.ui;

import android.content.Intent;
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

public class CenterWithDrawAccountSetActivity extends BaseActivity {
	private Button submitButton;
	private ImageButton backButton;
	ProgressDialogStyle progressDialog;
	EditText payNameInput;
	/**
	 * Written by the worker thread and read in the UI-thread callback it posts afterwards, so that
	 * callback sees this request's result.
	 */
	RequestResult result = null;
	/**
	 * When true, a successful save continues to the exchange screen instead of only returning.
	 */
	boolean skipExchange =false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_modify_account);
		
		// getBooleanExtra already falls back to false, so this check only skips the lookup when
		// there are no extras.
		if(getIntent().getExtras()!=null){
			skipExchange = getIntent().getBooleanExtra("skip_exchange",false); 
		}
		
		submitButton = (Button) findViewById(R.id.btn_submit);
		payNameInput = (EditText) findViewById(R.id.new_pwd);
		backButton = (ImageButton) findViewById(R.id.top_title_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty input stops here with a prompt toast and no request is made.
				if (payNameInput.getText().toString().length()>0) {
					final PayInfo info = new PayInfo();
					info.setUsername(App.getCurrentUser().getUsername());
					info.setPayName(payNameInput.getText().toString());
					progressDialog = ProgressDialogStyle.show(CenterWithDrawAccountSetActivity.this);
					progressDialog.setMessage("正在上传资料");
					new Thread(new Runnable() {
						@Override
						public void run() {
							PayApi api = new PayApi();
							result = api.updPayInfo(info);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A null or incorrect result only dismisses the dialog,
									// leaving the screen open with the typed name so the user can
									// retry.
									if(result!=null&&result.isCorrect()){
										if(skipExchange){
											Intent intent = new Intent();
											intent.setClass(CenterWithDrawAccountSetActivity.this,
														CenterExchangeOperate.class);
											startActivity(intent);
										}
										finish();
										Toast.makeText(CenterWithDrawAccountSetActivity.this,
												result.getMsg(),
												Toast.LENGTH_SHORT).show();
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					progressDialog.show();
				}else{
					Toast.makeText(CenterWithDrawAccountSetActivity.this, "请输入完整信息后提交", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
