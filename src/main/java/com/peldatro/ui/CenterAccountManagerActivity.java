/*
 * Shows the account menu and opens the matching screen for each of its four rows: withdrawal
 * account, password change, bill details and withdrawal password. One shared click listener picks
 * the target activity by the clicked view's id, and the back button calls onBackPressed.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.peldatro.R;

//帐户管理（提现账户、个人密码修改、账单明细、提现密码管理）
public class CenterAccountManagerActivity extends BaseActivity {
	
	private ImageButton backButton;
	
	private LinearLayout accountWithdrawLayout;
	
	private LinearLayout pswModifyLayout;
	
	private LinearLayout billDetailLayout;
	
	private LinearLayout withdrawPswLayout;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_account_manager);
		
		accountWithdrawLayout = (LinearLayout) findViewById(R.id.account_withdraw);
		withdrawPswLayout = (LinearLayout) findViewById(R.id.withdraw_password);
		pswModifyLayout = (LinearLayout) findViewById(R.id.password_modify);
		billDetailLayout = (LinearLayout) findViewById(R.id.bill_detail);
		backButton = (ImageButton) findViewById(R.id.btn_basic_info_back);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// One listener serves all four rows; a view id that matches none of them leaves intent
		// null, so nothing is started.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = null;
				
				if (v.getId() == R.id.account_withdraw) {
					intent = new Intent(CenterAccountManagerActivity.this,
							CenterWithDrawAccountActivity.class);
				} else if (v.getId() == R.id.password_modify) {
					intent = new Intent(CenterAccountManagerActivity.this,
							CenterPswModify.class);
				} else if (v.getId() == R.id.bill_detail) {
					intent = new Intent(CenterAccountManagerActivity.this,
							BillDetail.class);
				} else if (v.getId() == R.id.withdraw_password) {
					intent = new Intent(CenterAccountManagerActivity.this,
							CenterWithDrawPswActivity.class);
				}
				
				if (intent != null) {
					startActivity(intent);
				}
			}
		};
		
		// Each row must be registered here; a row without a listener, or with an id not handled
		// above, does nothing when tapped.
		accountWithdrawLayout.setOnClickListener(listener);
		withdrawPswLayout.setOnClickListener(listener);
		pswModifyLayout.setOnClickListener(listener);
		billDetailLayout.setOnClickListener(listener);
	}
	
	/**
	 * Only delegates to the base class; nothing on this screen is refreshed when returning from a
	 * child screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
