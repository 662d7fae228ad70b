/*
 * Runs a swipeable guide built on MyScrollLayout, with one indicator dot per page; the current
 * page's dot is shown disabled. The enter button either opens HomeActivity directly, when the
 * launching intent carries "is_login" true, or returns RESULT_OK to the caller with an intent
 * naming LoginActivity. Either way this screen finishes.
 */
package com.peldatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatro.R;

public class NavigationActivity extends BaseActivity implements
		OnViewChangeListener {

	private int currentPage;
	private MyScrollLayout scrollLayout;
	private LinearLayout indicatorLayout;
	private RelativeLayout titleLayout;
	private Button enterButton;
	private LinearLayout secondLayout;
	private LinearLayout thirdLayout;
	private LinearLayout fourthLayout;
	private ImageView[] indicators;
	private int pageCount;
	boolean initialized = false;
	boolean finishing = false;
	/**
	 * Carries the LoginActivity target back to the caller as the result data.
	 */
	Intent resultIntent = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);

		scrollLayout = (MyScrollLayout) findViewById(R.id.main_activity_ml);
		indicatorLayout = (LinearLayout) findViewById(R.id.viewLayout);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);

		enterButton = (Button) findViewById(R.id.button_enter);
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// With "is_login" missing or false, the caller receives RESULT_OK and decides what
				// to start from resultIntent.
				if (NavigationActivity.this.getIntent().getBooleanExtra(
						"is_login", false)) {
					intent.setClass(NavigationActivity.this,
							HomeActivity.class);
					NavigationActivity.this.startActivity(intent);
					NavigationActivity.this.finish();
				} else {
					resultIntent.setClass(NavigationActivity.this,
							LoginActivity.class);
					NavigationActivity.this.setResult(RESULT_OK, resultIntent);
					NavigationActivity.this.finish();
				}
			}
		});

		fourthLayout = (LinearLayout) findViewById(R.id.fourthLayout);
		secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
		thirdLayout = (LinearLayout) findViewById(R.id.thirdLayout);

		// One indicator per page, so indicatorLayout needs at least as many ImageView children as
		// the scroll layout has pages.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setTag(i);
		}

		currentPage = 0;
		// Disabled marks the dot of the visible page; page 0 starts selected.
		indicators[currentPage].setEnabled(false);
		scrollLayout.setOnViewChangeListener(this);
	}

	@Override
	public final void onViewChanged(int viewIndex) {
		if (viewIndex < 0 || viewIndex > pageCount - 1
				|| currentPage == viewIndex) {
			return;
		}

		indicators[currentPage].setEnabled(true);
		indicators[viewIndex].setEnabled(false);

		currentPage = viewIndex;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
