/*
 * Withdrawal form. It shows the balance cached in preferences and checks the pay password and a
 * whole-number amount of at least 50. It then sends a type 0 request through PayApi.addWithdrawal
 * on a worker thread. A correct result closes the form and shows the server's message; a link
 * opens password modification.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;
import com.peldatro.utils.PrefsWrapper;

import java.util.HashMap;
import java.util.Map;

public class CenterExchangeOperate extends BaseActivity{
	ProgressDialogStyle progressDialog;
	EditText passwordEdit;
	private TextView balanceText;
	private ImageButton backButton;
	private TextView modifyPswText;
	private Button submitButton;
	EditText moneyEdit;
	/**
	 * Written by the worker thread, then read by the UI-thread callback that the same thread posts
	 * afterwards.
	 */
	RequestResult result=null;
	/**
	 * Only used to build the balance label; the submitted amount is never compared with it.
	 */
	private double balance=0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_withdraw_layout);
		submitButton=(Button)findViewById(R.id.center_withdraw_btn);
		passwordEdit=(EditText)findViewById(R.id.center_withdraw_pwd_edit);
		backButton=(ImageButton)findViewById(R.id.center_withdraw_back);
		moneyEdit=(EditText)findViewById(R.id.center_withdraw_edit);
		modifyPswText=(TextView)findViewById(R.id.center_withdraw_pwd_modify);
		balanceText=(TextView)findViewById(R.id.center_withdraw_balance);
		
		PrefsWrapper wrapper=new PrefsWrapper(CenterExchangeOperate.this);
		// Read once at creation from the "carbon_card" key; the wrapper is closed right after, so
		// later balance changes only show on a new instance.
		balance=wrapper.getDouble("carbon_card");
		wrapper.close();
		balanceText.setText("当前余额:"+balance);
		
		
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
		modifyPswText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(CenterExchangeOperate.this, CenterWithDrawPswModify.class);
				startActivity(intent);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String password=passwordEdit.getText().toString();
				String money=moneyEdit.getText().toString();
				String msg=null;
				// Checks run in order: password present, then amount present, then amount a whole
				// number, then amount at least 50. The first failure becomes the toast text.
				if(password.length()==0){
					msg="请输入兑现密码";
				}else if(money.length()==0){
					msg="请输入金额";
				}else if(!money.matches("\\d{1,9}")){
					msg="请输入正确的金额";
				}else if(Integer.parseInt(money)<50){
					msg="金额不能小于50！";
				}
				if(msg==null){
					final Map<String, Object>map=new HashMap<String, Object>();
					map.put("username", App.getCurrentUser().getUsername());
					// The amount goes out as the typed string, leading zeros included, not as the
					// parsed integer.
					map.put("money", money);
					map.put("password", password);
					// Type 0 marks a withdrawal; the top-up form sends 1 to the same API call.
					map.put("type", 0);
					//开始发送请求
					progressDialog=ProgressDialogStyle.show(CenterExchangeOperate.this);
					progressDialog.setMessage("正在操作...");
					new Thread(new Runnable() {
						public void run() {
							PayApi api=new PayApi();
							result=api.addWithdrawal(map);
							runOnUiThread(new Runnable() {
								public void run() {
									// A null result gives no toast; only the dialog is closed.
									if(result!=null){
										if(result.isCorrect()){
											// The toast is still built with this activity's
											// context after finish(), so the server message stays
											// visible as the screen closes.
											finish();
											Toast.makeText(CenterExchangeOperate.this, result.getMsg(), Toast.LENGTH_SHORT).show();
										}else{
											Toast.makeText(CenterExchangeOperate.this, result.getMsg(), Toast.LENGTH_SHORT).show();
										}
									}
									progressDialog.dismiss();
								}
							});
						}
					}).start();
					progressDialog.show();
				}else{
					Toast.makeText(CenterExchangeOperate.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
	}
}
