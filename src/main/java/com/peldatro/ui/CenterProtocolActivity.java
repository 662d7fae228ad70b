/*
 * Shows the static user-agreement layout. Its only behavior is the header back button, which calls
 * onBackPressed and so acts like the system back key.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.peldatro.R;

/**
 * 用户协议
 */
public class CenterProtocolActivity extends BaseActivity {
	private ImageButton backButton;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_protocol);
		backButton = (ImageButton) findViewById(R.id.me_header_back);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
