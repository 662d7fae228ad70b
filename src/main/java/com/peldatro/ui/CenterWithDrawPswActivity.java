/*
 * Shows either a set-password entry or a modify-password entry, depending on whether the server
 * reports a withdrawal password for the current user. Each resume calls PayApi.isPayPsw on a
 * background thread and reads its "flag" value, then switches visibility on the UI thread so one
 * layout is shown and the other hidden. Tapping the visible layout opens the matching set or
 * modify screen.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.hessian.PayApi;
import com.peldatro.ui.widgets.ProgressDialogStyle;

public class CenterWithDrawPswActivity extends BaseActivity {
	private ImageButton backButton;
	LinearLayout setPswLayout;
	LinearLayout modifyPswLayout;
	ProgressDialogStyle progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_withdraw_psw);
		modifyPswLayout = (LinearLayout) findViewById(R.id.withdraw_psw_setted);
		setPswLayout = (LinearLayout) findViewById(R.id.withdraw_psw_noset);
		backButton = (ImageButton) findViewById(R.id.top_title_back);
		setPswLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterWithDrawPswActivity.this,
						CenterWithDrawPswSetActivity.class);
				startActivity(intent);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		modifyPswLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CenterWithDrawPswActivity.this,
						CenterWithDrawPswModify.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Querying here rather than in onCreate refreshes the choice whenever the user comes back, so
	 * after setting a password on the set screen the modify entry appears instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		progressDialog = ProgressDialogStyle.show(this);
		progressDialog.setMessage("正在获取数据");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayApi api = new PayApi();
				boolean isSet = api.isPayPsw(App.getCurrentUser().getUsername()).getBoolean("flag");
				// Copied into a final local so the inner UI runnable can capture it.
				final boolean pswIsSet = isSet;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(pswIsSet){
							modifyPswLayout.setVisibility(View.VISIBLE);
							setPswLayout.setVisibility(View.GONE);
						}else{
							setPswLayout.setVisibility(View.VISIBLE);
							modifyPswLayout.setVisibility(View.GONE);
						}
						progressDialog.dismiss();
					}
				});
			}
		}).start();
		// The thread's callback reaches the UI thread through runOnUiThread from another thread,
		// so its dismiss runs only after this show has finished.
		progressDialog.show();
	}
}
