/*
 * Shows the help page for publishing lines, with a header back button that behaves like the system
 * back key.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.peldatro.R;

/**
 * 发布线路帮助页面
 */
public class HelpActivity extends BaseActivity {
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
