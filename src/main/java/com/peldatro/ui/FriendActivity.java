/*
 * Shows three fragment pages in a ViewPager with a row of three radio tabs kept in step with them.
 * Tab i and page i share the same index, so clicking a tab moves the pager and checks that tab,
 * and swiping to a page checks its tab in onPageSelected. Back presses go to the home activity
 * that App returns when there is one, so this screen behaves as one tab of that host.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.ui.adapter.FragAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼友主界面：消息、好友、发现三个页面
 * @file FriendActivity.java
 */
public class FriendActivity extends FragmentActivity {

	/**
	 * These are fields because the tab listeners and the page listener reach them after onCreate
	 * has returned.
	 */
	ViewPager viewPager;
	FragAdapter fragAdapter;
	/**
	 * 选项卡按钮
	 */
	RadioButton[] tabButtons;

	@Override
	public void onBackPressed() {
		if (App.getHomeActivity() != null) {
			App.getHomeActivity().onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_activity);

		// There are three buttons to match the three fragments added below, because onPageSelected
		// indexes this array by page position.
		tabButtons = new RadioButton[3];
		tabButtons[0] = (RadioButton) findViewById(R.id.first_tab_btn);
		tabButtons[1] = (RadioButton) findViewById(R.id.second_tab_btn);
		tabButtons[2] = (RadioButton) findViewById(R.id.third_tab_btn);
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(new MyOnClickListener(i));
		}

		viewPager = (ViewPager) findViewById(R.id.vPager);
		List<Fragment> views = new ArrayList<Fragment>();
		views.add(new FriendMsgFragMent());
		views.add(new FriendContacterFragMent());
		views.add(new FriendDiscoverFragMent());
		fragAdapter = new FragAdapter(getSupportFragmentManager(), views);
		viewPager.setAdapter(fragAdapter);
		// Page 0 is selected and its tab checked by hand, because selecting the page that is
		// already current does not fire onPageSelected.
		viewPager.setCurrentItem(0);
		tabButtons[0].setChecked(true);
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
	}

	/**
	 * 选项卡点击监听器，切换到对应页面
	 */
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Each button gets its index when its listener is built, so that listener always moves to
		 * the same page.
		 */
		private int tabIndex = 0;

		public MyOnClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(tabIndex);
			tabButtons[tabIndex].setChecked(true);
		}
	}
}
