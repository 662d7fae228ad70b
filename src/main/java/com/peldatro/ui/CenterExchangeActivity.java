/*
 * Runs the hub screen for cashing out and topping up a user's balance. Each time the screen
 * resumes, a worker thread asks PayApi for the user's pay info map and whether a pay password
 * exists. The UI thread then switches between the setup prompt and the account details. The
 * hasPassword flag stored by that fetch decides where the account-setup and log taps lead: to the
 * requested screen, or first to password setup. The withdraw button, the modify link and the info
 * row open their screens directly, with no check.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.Map;

public class CenterExchangeActivity extends BaseActivity{
	LinearLayout noPayLayout;
	LinearLayout payInfoLayout;
	private ImageButton backButton;
	TextView payNameText;
	private Button exchangeButton;
	private TextView accountModifyText;
	LinearLayout logLayout;
	LinearLayout infoLayout;
	TextView hintText;
	ProgressDialogStyle progressDialog;
	/**
	 * Set from the "flag" value of isPayPsw in onResume's worker thread and read by two click
	 * handlers. It stays false until the first fetch finishes, so an earlier tap is routed to
	 * password setup.
	 */
	boolean hasPassword=false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_exchange_layout);
		noPayLayout=(LinearLayout)findViewById(R.id.center_exchange_nopay);
		payInfoLayout=(LinearLayout)findViewById(R.id.center_exchange_payinfo_layout);
		backButton=(ImageButton)findViewById(R.id.center_withdraw_back);
		payNameText=(TextView)findViewById(R.id.center_exchange_payname);
		exchangeButton=(Button)findViewById(R.id.center_withdraw_btn);
		logLayout=(LinearLayout)findViewById(R.id.center_exchange_log_layout);
		accountModifyText=(TextView)findViewById(R.id.center_exchange_account_modify);
		infoLayout=(LinearLayout)findViewById(R.id.center_exchange_info_layout);
		hintText=(TextView)findViewById(R.id.center_exchage_hint_text);
		
		//初始化按钮事件
		noPayLayout.setOnClickListener(new OnClickListener() {
			// A user without a pay password must set one before an account can be bound, so the
			// password screen takes priority here.
			public void onClick(View view) {
				progressDialog = ProgressDialogStyle.show(CenterExchangeActivity.this);
				progressDialog.setMessage("正在获取数据");
				new Thread(new Runnable() {
					public void run() {
						
						if(hasPassword){//如果已经设置了支付密码，进入设置账户的页面
							Intent intent=new Intent();
							intent.setClass(CenterExchangeActivity.this, CenterWithDrawAccountSetActivity.class);
							startActivity(intent);
						}else{//进入设置密码的页面
							Intent intent=new Intent();
							intent.setClass(CenterExchangeActivity.this, CenterWithDrawPswSetActivity.class);
							startActivity(intent);
						}
						progressDialog.dismiss();
					}
				}).start();
				progressDialog.show();
			}
		});
		// Back simply defers to the default back navigation.
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		// Opens the withdrawal form unconditionally; that form does its own input checks.
		exchangeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent=new Intent();
				intent.setClass(CenterExchangeActivity.this, CenterExchangeOperate.class);
				startActivity(intent);
			}
		});
		logLayout.setOnClickListener(new OnClickListener() {
			// The withdrawal log is only reachable once a pay password exists; otherwise this also
			// leads to password setup.
			public void onClick(View view) {
				progressDialog = ProgressDialogStyle.show(CenterExchangeActivity.this);
				progressDialog.setMessage("正在获取数据");
				new Thread(new Runnable() {
					public void run() {
						
						if(hasPassword){//如果已经设置了支付密码，进入兑现记录页面
							Intent intent=new Intent();
							intent.setClass(CenterExchangeActivity.this, CenterExchangeLog.class);
							startActivity(intent);
						}else{//进入设置密码的页面
							Intent intent=new Intent();
							intent.setClass(CenterExchangeActivity.this, CenterWithDrawPswSetActivity.class);
							startActivity(intent);
						}
						progressDialog.dismiss();
					}
				}).start();
				progressDialog.show();
				
			}
		});
		// Account modification opens directly, without consulting hasPassword.
		accountModifyText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CenterExchangeActivity.this, CenterWithDrawAccountModify.class);
				startActivity(intent);
			}
		});
		// The info row leads to the top-up form; onResume only makes it visible when a pay info
		// map was returned.
		infoLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CenterExchangeActivity.this, CenterExchangeTopUp.class);
				startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume rather than onCreate means that coming back from the password or
		// account setup screens shows the updated state.
		progressDialog = ProgressDialogStyle.show(CenterExchangeActivity.this);
		progressDialog.setMessage("正在获取数据");
		new Thread(new Runnable() {
			public void run() {
				final PayApi api=new PayApi();
				// The "payMap" entry of the isPayInfo result; null means the user has no pay info
				// record at all.
				final Map<String,Object>payMap=(Map<String, Object>) api.isPayInfo(App.getCurrentUser().getUsername()).getObj("payMap");
				hasPassword=api.isPayPsw(App.getCurrentUser().getUsername()).getBoolean("flag");
				// The fetch ran off the main thread, so every view change is posted back to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Three outcomes: a map with payName shows the account name and the log
						// row; a map without payName shows the prompt; no map shows the prompt
						// too. Example: map present, payName null, hasPassword true gives the hint
						// "请设置提现账号!" (set the withdrawal account).
						if(payMap!=null){//如果已经设置了帐号，显示帐号信息
							if(payMap.get("payName")!=null){//如果帐号不为空，则显示帐号信息
								noPayLayout.setVisibility(View.GONE);
								payInfoLayout.setVisibility(View.VISIBLE);
								payNameText.setText(payMap.get("payName").toString());
								//显示兑现记录查询
								logLayout.setVisibility(View.VISIBLE);
							}else{//如果帐号信息为空，则显示设置帐号
								noPayLayout.setVisibility(View.VISIBLE);
								payInfoLayout.setVisibility(View.GONE);
								// The hint follows the same priority as the click handlers:
								// password first, then account.
								if(!hasPassword){
									hintText.setText("请设置兑现密码!");
								}else{
									hintText.setText("请设置提现账号!");
								}
							}
							infoLayout.setVisibility(View.VISIBLE);
							
						}else{
							noPayLayout.setVisibility(View.VISIBLE);
							if(!hasPassword){
								hintText.setText("请设置兑现密码!");
							}else{
								hintText.setText("请设置提现账号!");
							}
							payInfoLayout.setVisibility(View.GONE);
						}
						progressDialog.dismiss();
					}
				});
			}
		}).start();
		progressDialog.show();
	}
	
}
