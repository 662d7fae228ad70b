/*
 * Static help screen that inflates a fixed layout and wires only the back button to default back
 * navigation; nothing is fetched or refreshed.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.peldatro.R;

/**
 * 常见问题页面
 */
public class CenterFAQActivity extends BaseActivity {
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_noticelist_single_layout);
		backButton=(ImageButton)findViewById(R.id.center_withdraw_back);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
}
