/*
 * Shows whether the current user has a withdrawal account and offers to add or change it. On each
 * resume a thread calls PayApi.isPayInfo, and a UI-thread callback shows either the account row
 * with its payName or the add-account row. Tapping the add row asks PayApi.isPayPsw for its
 * "flag": true opens the account setup screen, false opens the payment password setup screen. The
 * modify button opens CenterWithDrawAccountModify directly. Both background calls assign and
 * dismiss the same progressDialog field.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

import java.util.Map;

public class CenterWithDrawAccountActivity extends BaseActivity {

	LinearLayout addAccountLayout,accountInfoLayout;
	private ImageButton backButton;
	private Button modifyButton;
	TextView payNameText;
	ProgressDialogStyle progressDialog;
	/**
	 * Set by the add-account thread from the reply's "flag" and read right after within that
	 * thread.
	 */
	boolean hasPayPsw = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_center_withdraw_account);
	    
	    addAccountLayout = (LinearLayout)this.findViewById(R.id.linearLayout16);
	    accountInfoLayout = (LinearLayout)this.findViewById(R.id.LinearLayout03);
	    backButton = (ImageButton)this.findViewById(R.id.imageButton1);
	    modifyButton = (Button)this.findViewById(R.id.modify_withdraw_button);
	    payNameText = (TextView)this.findViewById(R.id.pay_name);
	    
	    addAccountLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialogStyle.show(CenterWithDrawAccountActivity.this);
				progressDialog.setMessage("正在获取数据");
				new Thread(new Runnable() {
					@Override
					public void run() {
						PayApi payApi = new PayApi();
						// The "flag" decides the order of setup: a user with no payment password
						// sets one before adding an account.
						hasPayPsw = payApi.isPayPsw(App.getCurrentUser().getUsername()).getBoolean("flag");
						if( hasPayPsw ){
							Intent intent = new Intent();
							intent.setClass(CenterWithDrawAccountActivity.this, CenterWithDrawAccountSetActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							intent.setClass(CenterWithDrawAccountActivity.this, CenterWithDrawPswSetActivity.class);
							startActivity(intent);
						}
						// Dismisses whichever dialog the shared field holds at this moment, since
						// onResume also assigns it.
						progressDialog.dismiss();
					}
				}).start();
				progressDialog.show();
				
			}
		});
	    
	    backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
	  	});
	    
	    modifyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterWithDrawAccountActivity.this, CenterWithDrawAccountModify.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the rows reflect an account that was just added or modified on
		// another screen.
		progressDialog = ProgressDialogStyle.show(CenterWithDrawAccountActivity.this);
		progressDialog.setMessage("正在获取数据");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayApi payApi = new PayApi();
				 final Map payMap = (Map) payApi.isPayInfo(App.getCurrentUser().getUsername()).getObj("payMap");
				 
				 runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null payMap and a map without "payName" both show the add row. Only a
						// non-null "payName" switches to the info row, whose text is that value's
						// toString().
						if( payMap != null ){
							if( payMap.get("payName") != null ){
								addAccountLayout.setVisibility(View.GONE);
								accountInfoLayout.setVisibility(View.VISIBLE);
								payNameText.setText(payMap.get("payName").toString());
							}else{
								addAccountLayout.setVisibility(View.VISIBLE);
								accountInfoLayout.setVisibility(View.GONE);
							}
						}else{
							addAccountLayout.setVisibility(View.VISIBLE);
							accountInfoLayout.setVisibility(View.GONE);
						}
						// The dialog closes on every outcome, after the row visibility is set.
						progressDialog.dismiss();
					}
				});
			}
		}).start();
		progressDialog.show();
	}
}
