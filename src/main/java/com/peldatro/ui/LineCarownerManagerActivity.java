/*
 * Tab clicks only move the pager, and onPageSelected checks the matching tab, so page and tab stay
 * in step whichever one the user touches. The header back button behaves like the system back key.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.peldatro.R;
import com.peldatro.ui.adapter.FragAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车主的乘客管理：第一页为已确认的乘客，第二页为预约申请。
 * 两页都从本页 intent 读取 id、lineName、station、date；"select"=1 时打开申请页。
 */
public class LineCarownerManagerActivity extends FragmentActivity {

	ViewPager viewPager;
	RadioButton[] tabButtons;
	private ImageButton backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_carowner_manager_activity);

		backButton = (ImageButton) findViewById(R.id.common_header_btn_back);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// Tab i matches page i in the fragment list built below.
		tabButtons = new RadioButton[] { (RadioButton) findViewById(R.id.line_radiobutton_1),
				(RadioButton) findViewById(R.id.line_radiobutton_2) };

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		List<Fragment> views = new ArrayList<Fragment>();
		views.add(new LineCarownerSignerFragMent());
		views.add(new LineCarownerApplyFragMent());
		viewPager.setAdapter(new FragAdapter(getSupportFragmentManager(), views));

		for (int i = 0; i < tabButtons.length; i++) {
			final int index = i;
			tabButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only moves the pager; the tab gets checked by the click itself or by
					// the page listener.
					viewPager.setCurrentItem(index);
				}
			});
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabButtons[position].setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// select must be 0 or 1 because it indexes tabButtons. The tab is checked directly because
		// selecting page 0 while it is already current fires no onPageSelected.
		int select = getIntent().getIntExtra("select", 0);
		viewPager.setCurrentItem(select);
		tabButtons[select].setChecked(true);
	}
}
