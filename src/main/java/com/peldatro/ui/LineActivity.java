/*
 * Shows three pages in a ViewPager, each tied to one of three radio buttons, with the fragments
 * and labels chosen by the current user's role. onResume rebuilds the pager only when the role
 * differs from the cached currentRole. The isShowTag preference controls a prompt image for each
 * role, and that preference is cleared once the user reaches the relevant page by swiping or by
 * tapping a tab. Back presses go to the home activity. MyViewPagerAdapter is a separate view-based
 * adapter that uses each view as its own page key.
 */
package com.peldatro.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.model.User;
import com.peldatro.ui.adapter.FragAdapter;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.PrefsWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的路线主界面
 * @file LineActivity.java
 */
public class LineActivity  extends FragmentActivity {
	
	ViewPager viewPager;
	FragAdapter fragAdapter;
	/**
	 * 选项卡按钮
	 */
    RadioButton firstTabButton;
    RadioButton secondTabButton;
    RadioButton thirdTabButton;
    RadioButton[] tabButtons;
    ImageView carownerTagView;
    ImageView passengerTagView;
	boolean showTag;
    private Button actionButton;
    /**
     * Starts at 0, so the first resume with a nonzero role builds the pages.
     */
    private int currentRole = 0;
    
    @Override
	public void onBackPressed() {
    	// Falls back to finishing this screen only when no home activity is registered.
    	if(App.getHomeActivity() != null){
    		App.getHomeActivity().onBackPressed();
    	} else {
    		finish();
    	}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	  // Setup failures are only reported through MyLog, and any view not yet found stays null.
	  try {
	  	setContentView(R.layout.line_activity);
	  	try {
	  		actionButton = (Button) findViewById(R.id.line_btn_action);
	  		carownerTagView = (ImageView) findViewById(R.id.carowner_tag_btn);
	  		passengerTagView = (ImageView) findViewById(R.id.passenger_tag_btn);
	        firstTabButton = (RadioButton) findViewById(R.id.first_tab_btn);
	        secondTabButton = (RadioButton) findViewById(R.id.second_tab_btn);
	        thirdTabButton = (RadioButton) findViewById(R.id.third_tab_btn);
	        //给三个选项添加点击事件监听器，监听选项卡点击，实现TabActivity切换标签的功能
	        firstTabButton.setOnClickListener(new MyOnClickListener(0));
	        secondTabButton.setOnClickListener(new MyOnClickListener(1));
	        thirdTabButton.setOnClickListener(new MyOnClickListener(2));
	        // Indexed by page position so onPageSelected can check the matching button.
	        tabButtons = new RadioButton[3];
	      	tabButtons[0] = firstTabButton;
	      	tabButtons[1] = secondTabButton;
	      	tabButtons[2] = thirdTabButton;
			} catch (Exception e) {
				MyLog.reportException(this, e);
			}
		} catch (Exception e) {
			MyLog.reportException(this, e);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//角色变化时重新加载页面
		if(currentRole != App.getCurrentUser().getRole()){
			currentRole = App.getCurrentUser().getRole();
			// showTag is read once per rebuild; the passenger page listener and the tab listener
			// use this cached value, not the live preference.
			PrefsWrapper prefs = new PrefsWrapper(LineActivity.this);
			showTag = prefs.getBoolean("isShowTag");
			prefs.close();
			// A role that is neither passenger nor car owner still updates currentRole but leaves
			// the pager as it was.
			if(currentRole == User.ROLE_PASSENGER){
				actionButton.setText("乘客行程管理");
				if(showTag){
					passengerTagView.setVisibility(View.VISIBLE);
				} else {
					passengerTagView.setVisibility(View.GONE);
				}
				// Skipped on the first build, when there is no earlier adapter to clear.
				if(fragAdapter != null){
					clearFragments();
				}
				viewPager = (ViewPager) findViewById(R.id.viewPager);
				List<Fragment> views = new ArrayList<Fragment>();  
			  	views.add(new LinePassengerApplyFragMent());  
			  	views.add(new LinePassengerRecordFragMent());
			  	views.add(new LinePassengerMyLineFragMent());
		        fragAdapter = new FragAdapter(getSupportFragmentManager(), views);
		        viewPager.setAdapter(fragAdapter);
		        // Each rebuild returns to the first page and checks its button.
		        viewPager.setCurrentItem(0);
			  	tabButtons[0].setChecked(true);
			  	viewPager.invalidate();
			  	tabButtons[0].setText("当前行程");
				tabButtons[1].setText("行程记录");
				tabButtons[2].setText("我的线路");
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
			          @Override  
			          public void onPageSelected(int position) {
			        	  tabButtons[position].setChecked(true);
			        	  // Reaching the third page with the prompt showing clears the preference
			        	  // and hides the passenger image, but the showTag field stays true.
			        	  if(position == 2 && showTag){
			        		  PrefsWrapper prefs = new PrefsWrapper(LineActivity.this);
			        		  prefs.putBoolean("isShowTag", false);
			        		  prefs.close();
			        		  passengerTagView.setVisibility(View.GONE);
			        	  }
			          }
			
			          @Override  
			          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
			          }
			
			          @Override  
			          public void onPageScrollStateChanged(int state) {  
	
			          }  
			      });  
			} else if(currentRole == User.ROLE_CAROWER){
				actionButton.setText("车主行程管理");
				if(showTag){
					carownerTagView.setVisibility(View.VISIBLE);
				} else {
					carownerTagView.setVisibility(View.GONE);
				}
				if(fragAdapter != null){
					clearFragments();
				}
				viewPager = (ViewPager) findViewById(R.id.viewPager);
				List<Fragment> views = new ArrayList<Fragment>();  
			  	views.add(new LineCarownerActivateFragMent());  
			  	views.add(new LineCarownerRecordFragMent());
			  	views.add(new LineCarownerMyLineFragMent());
		        fragAdapter = new FragAdapter(getSupportFragmentManager(), views);
		        viewPager.setAdapter(fragAdapter);
		        fragAdapter.notifyDataSetChanged();
		        viewPager.setCurrentItem(0);
			  	tabButtons[0].setChecked(true);
			  	viewPager.invalidate();
			  	tabButtons[0].setText("行程管理");
				tabButtons[1].setText("载客记录");
				tabButtons[2].setText("我的线路");
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
			          @Override  
			          public void onPageSelected(int position) {
			        	  // The car-owner listener reads the preference again on each selection,
			        	  // so once it is cleared it stays cleared.
			        	  PrefsWrapper prefs = new PrefsWrapper(LineActivity.this);
			        	  tabButtons[position].setChecked(true);
			        	  // Example: arriving on page 0 with the preference true shows the image
			        	  // and clears the preference, so the next visit hides it; page 1 only
			        	  // clears it; page 2 changes nothing.
			        	  if(position == 0){
			        		  if(prefs.getBoolean("isShowTag")){
			        			  carownerTagView.setVisibility(View.VISIBLE);
			        			  prefs.putBoolean("isShowTag", false);
			        		  } else {
			        			  carownerTagView.setVisibility(View.GONE);
			        		  }
			        	  } else if(position == 1){
			        		  if(prefs.getBoolean("isShowTag")){
			        			  prefs.putBoolean("isShowTag", false);
			        		  }
			        	  }
			        	  prefs.close();
			          }
			
			          @Override  
			          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
			          }
			
			          @Override  
			          public void onPageScrollStateChanged(int state) {  
	
			          }  
			      });
			}
		}
	}

	/**
	 * 移除旧角色的页面，免得新适配器按标签取回它们
	 */
	private void clearFragments() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragAdapter.getCount(); i++) {
			// Only fragments that are attached to a manager are removed.
			if (fragAdapter.getItem(i).getFragmentManager() != null) {
				ft.remove(fragAdapter.getItem(i));
			}
		}
		ft.commit();
		// Runs the removal at once so that it is done before the new adapter is set.
		getSupportFragmentManager().executePendingTransactions();
	}

	/**
	 * 选项卡点击监听器，切换到对应页面
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int tabIndex = 0;

		public MyOnClickListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public void onClick(View v) {
			// Moves the pager first, then updates the prompt and checks the tapped button.
			viewPager.setCurrentItem(tabIndex);
			if(tabIndex == 0){
				PrefsWrapper prefs = new PrefsWrapper(LineActivity.this);
				// Tapping the first tab as a car owner hides that prompt and clears the
				// preference; the third tab does the same for a passenger.
				if(showTag && (App.getCurrentUser().getRole() == User.ROLE_CAROWER)){
					carownerTagView.setVisibility(View.GONE);
					prefs.putBoolean("isShowTag", false);
				}
				prefs.close();
				firstTabButton.setChecked(true);
			} else if(tabIndex == 1){
				secondTabButton.setChecked(true);
			} else if(tabIndex == 2){
				PrefsWrapper prefs = new PrefsWrapper(LineActivity.this);
				if(showTag && (App.getCurrentUser().getRole() == User.ROLE_PASSENGER)){
					passengerTagView.setVisibility(View.GONE);
					prefs.putBoolean("isShowTag", false);
				}
				prefs.close();
				thirdTabButton.setChecked(true);
			}
		}
	}

	/**
	 * 适配器用于显示多个页面
	 */
	public class MyViewPagerAdapter extends PagerAdapter{    
	      private List<View> views;    
	        
	      @Override  
	      public void destroyItem(ViewGroup container, int position,  
	              Object object) {  
	          try {
				// Removal is by position; any failure is only reported.
				container.removeView(views.get(position));
			} catch (Exception e) {
				MyLog.reportException(this, e);
			}
	      }  
	
	      @Override  
	      public int getCount() {  
	          return views.size();  
	      }  
	
	      @Override  
	      public Object instantiateItem(ViewGroup container, int position) {  
	          // Each view is inserted at index 0 of the container and is returned as its own key,
	          // so isViewFromObject only needs an identity check.
	          container.addView(views.get(position), 0);  
	          return views.get(position);
	      }  

	      @Override  
	      public boolean isViewFromObject(View view, Object object) {  
	          return view==object;
	      }  
	}
}
