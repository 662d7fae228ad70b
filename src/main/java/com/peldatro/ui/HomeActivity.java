/*
 * Main tabbed screen that hosts four tab activities in a TabHost and switches them from a
 * RadioGroup, using each radio button's id as the tab tag. onCreate reads the first_login extra,
 * registers the tabs and labels the first tab by role. It then starts a worker-thread version
 * check that posts an update dialog back to the UI thread. On a first login it chains an identity
 * chooser into a profile dialog, whose listeners clear the shared firstLogin flag. onResume keeps
 * the background service running, redirects to login when there is no username, and refreshes the
 * owner prompt and the unread badge from preferences and the local database.
 */
package com.peldatro.ui;

import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.App;
import com.peldatro.R;
import com.peldatro.api.model.RequestResult;
import com.peldatro.api.model.Version;
import com.peldatro.hessian.PublicApi;
import com.peldatro.hessian.UserApi;
import com.peldatro.model.User;
import com.peldatro.model.UserInfo;
import com.peldatro.service.ShareCarService;
import com.peldatro.ui.widgets.HomeIdentityChooseDialog;
import com.peldatro.ui.widgets.ModifyProfileDialog;
import com.peldatro.ui.widgets.MsgDialog;
import com.peldatro.utils.CommonUtils;
import com.peldatro.utils.DBAdapter;
import com.peldatro.utils.MyLog;
import com.peldatro.utils.PrefsWrapper;

import java.util.Date;
import java.util.HashMap;

/**
 * 程序主要界面入口
 * @file HomeActivity.java
 */
public class HomeActivity extends TabActivity {
	
	/**
	 * 顺路按钮
	 */
	public static RadioButton groundTabButton;
    TabHost tabHost;
	private TextView badgeText;
	private FrameLayout badgeView;
    RadioGroup tabRadioGroup;
    /**
     * Car-owner prompt overlay; it is hidden when the line tab is chosen and shown or hidden from
     * the isShowTag preference on every resume.
     */
    FrameLayout tagView;
    //记录最后一次按返回键的时间
    long lastBackPressTime = 0;
    
    /**
     * 添加标签
     * @param activity
     * @param id
     * @param label
     */
    private void addActivityTab(Class activity, int id, int label) {
		Intent intent = new Intent(this, activity);
		// The tag is the radio button id as text, so onCheckedChanged can select a tab directly
		// from the checked id.
		tabHost.addTab(tabHost.newTabSpec(String.valueOf(id))
				.setIndicator(getText(label)).setContent(intent));
	}
    
    /**
     * 按两下才能退出
     */
    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the toast and records the time; a second at 11500 ms
        // is 1500 ms later and leaves the screen, while one at 12500 ms only shows the toast again
        // and resets the time.
        if (new Date().getTime() - lastBackPressTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressTime = new Date().getTime();
            Toast.makeText(this, "再按一次返回键回到桌面", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Set from the first_login intent extra; FirstLoginDismissListener and
     * ModifyProfileSaveListener reset it to false.
     */
    boolean firstLogin = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        
        // Paired with onDestroy, which sets this back to false.
        ShareCarService.homeOpen = true;
		
		// Any failure while reading the extras is only printed, and firstLogin stays false.
		try {
			if(getIntent().getExtras() != null && getIntent().getExtras().containsKey("first_login")){
				this.firstLogin = getIntent().getExtras().getBoolean("first_login");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

        badgeText = (TextView) this.findViewById(R.id.badge_text);
    	tabHost = this.getTabHost();
        tabRadioGroup = (RadioGroup) findViewById(R.id.tabBar);
        badgeView = (FrameLayout) findViewById(R.id.badge_view);
        tagView = (FrameLayout) findViewById(R.id.carowner_tag_view);
        //设置RadioGroup监听器
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					// Works only because addActivityTab registered each tab under the same id used
					// for its radio button.
					tabHost.setCurrentTabByTag(String.valueOf(checkedId));
					//切换到路线页时隐藏车主提示
					if(checkedId == R.id.line_tab){
						tagView.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					MyLog.reportException(this, e);
				}
			}
        });
        // Static, so each new home screen replaces the button that other code reaches through this
        // field.
        groundTabButton = (RadioButton) findViewById(R.id.ground_tab);
        
		// add tabs
		addActivityTab(GroundActivity.class, R.id.ground_tab,
				R.string.ground_tab);
		// Tabs are added in the same order as the radio buttons: ground, line, friend, more.
		addActivityTab(LineActivity.class, R.id.line_tab, R.string.line_tab);
		addActivityTab(FriendActivity.class, R.id.friend_tab,
				R.string.friend_tab);
		addActivityTab(MoreActivity.class, R.id.more_tab, R.string.more_tab);
		
		//按角色设置顺路按钮文字
	  	if(App.getCurrentUser().getRole() == 1){
	  		groundTabButton.setText("顺路车辆");
	  	} else {
	  		groundTabButton.setText("顺路乘客");
	  	}
	  	
	  	// getVersion runs on this worker thread; only the dialog work is posted to the UI thread
	  	// through runOnUiThread.
	  	new Thread(new Runnable() {
			
			@Override
			public void run() {
				PublicApi publicApi = new PublicApi();
				final RequestResult result = publicApi.getVersion();
				//服务器版本号不高于15时不提示更新
				if (!result.isCorrect()
						|| 15 >= ((Version) result.getObj("version")).getCode()) {
					return;
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A home that has finished (e.g. sent to login) shows no dialog.
						if (isFinishing()) {
							return;
						}
						// The version is read again from the same result captured by the outer
						// thread.
						Version version = (Version) result.getObj("version");
						int currentVersion = CommonUtils.getAppVersionCode(HomeActivity.this);
						final String apkUrl = result.getString("apk_url");
						int compatibility = version.getCompatibility();
						
						// Example: compatibility 20 with installed code 18 gives this forced
						// dialog; compatibility 17, server code 22 and installed 18 give the
						// optional dialog below instead.
						if(compatibility > currentVersion){
			            	MsgDialog.Builder builder = new MsgDialog.Builder(HomeActivity.this);
				            builder.setTitle("检查更新");
				            builder.setMessage(String.format("您当前版本较低，请更新到最新版本！\n" +
				            				"目前版本是：%s\n" +
				            				"最新版本：%s\n新版描述：\n%s", 
				            		CommonUtils.getAppVersionName(HomeActivity.this), version.getName(), version.getInfo()));
				            // In the forced case both buttons finish the home screen, so the user
				            // cannot stay on this version.
				            builder.setPositiveButton("暂不更新", new OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                    	dialog.dismiss();
			                    	finish();
			                    }
				            });
				            builder.setNegativeButton("更新", new OnClickListener() {
			                    public void onClick(DialogInterface dialog, int which) {
			                    	Uri uri = Uri.parse(apkUrl);
			                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			                        startActivity(intent);
			                    	dialog.dismiss();
			                    	finish();
			                    }
				            });
				            // Returning true consumes the back key and shows a reminder; every
				            // other key returns false and is handled as usual.
				            builder.setOnKeyListener(new OnKeyListener() {

								@Override
								public boolean onKey(DialogInterface dialog,
										int keyCode, KeyEvent event) {
									boolean flag = false;
									if (KeyEvent.KEYCODE_BACK == keyCode) {
										Toast.makeText(HomeActivity.this, "您当前版本较低，请更新到最新版本！", Toast.LENGTH_SHORT).show();
										flag = true;
									}
									return flag;
								}
							});
			                builder.create().show();
			            } else {
			            	// Shown only when the server code is above the installed code; here
			            	// the decline button just dismisses.
			            	if(version.getCode() > CommonUtils.getAppVersionCode(HomeActivity.this)){
			            		MsgDialog.Builder builder = new MsgDialog.Builder(HomeActivity.this);
					            builder.setTitle("检查更新");
					            builder.setMessage(String.format("有新版本，是否更新？\n" +
					            				"目前版本是：%s\n" +
					            				"最新版本：%s\n\n新版描述：\n%s", 
					            		CommonUtils.getAppVersionName(HomeActivity.this), version.getName(), version.getInfo()));
					            builder.setPositiveButton("暂不更新", new OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                    	dialog.dismiss();
				                    }
					            });
					            builder.setNegativeButton("更新", new OnClickListener() {
				                    public void onClick(DialogInterface dialog, int which) {
				                    	Uri uri = Uri.parse(apkUrl);
				                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				                        startActivity(intent);
				                    	dialog.dismiss();
				                    	finish();
				                    }
					            });
					            builder.create().show();
			            	}
			            }
					}
				});
			}
		}).start();
      	
      	// LineActivity forwards back presses to this instance, so the double-press exit also
      	// applies inside the line tab.
      	App.setHomeActivity(this);
      	
      	//初始化全局常量
      	App.getCurrentUser();
      	User.fromPrefs(getApplicationContext());
      	
      	//首次登录：先选择身份，再完善资料
      	if(firstLogin){
      		// On dismissal the chosen role is saved to preferences, sent with the username through
      		// UserApi.updUser on a new thread whose result is not checked, and then the profile
      		// dialog opens.
      		HomeIdentityChooseDialog.showDialog(this, "请选择您的身份", new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					App.getCurrentUser().saveToPrefs(HomeActivity.this);
					// The map is filled on the UI thread before the thread starts, so it holds the
					// role and username as they were when the dialog closed.
					final HashMap<String, Object> userData = new HashMap<String, Object>();
					userData.put("role", App.getCurrentUser().getRole());
					userData.put("username", App.getCurrentUser().getUsername());
					new Thread(new Runnable() {
						@Override
						public void run() {
							new UserApi().updUser(App.getCurrentUser().getUsername(), userData);
						}
					}).start();
					// Both the save and skip listeners need this activity so they can clear
					// firstLogin.
					ModifyProfileSaveListener saveListener = new ModifyProfileSaveListener();
					saveListener.activity = HomeActivity.this;
					FirstLoginDismissListener skipListener = new FirstLoginDismissListener();
					skipListener.activity = HomeActivity.this;
					new ModifyProfileDialog(HomeActivity.this).setPositiveButton("保存", saveListener)
							.setNegativeButton("跳过", skipListener).show();
				}
			});
      	}
	}
	
	/**
	 * 结束后台服务
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        ShareCarService.homeOpen = false;
        // Clears the shared set of users without heads when the home screen goes away.
        UserInfo.noHeadUser.clear();
		// The service is stopped only while the app is exiting; otherwise it keeps running after
		// this screen is destroyed.
		if(App.appExiting){
	 		stopService(new Intent(this, ShareCarService.class));
	 	}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // While the app is exiting, every resume immediately closes this screen.
        if(App.appExiting){
     		finish();
     	} else {
     		// The service is started only when it is not already running, and the start call is
     		// made from a named thread.
     		if(!ShareCarService.isServiceRunning(this)){
         		new Thread("StartService"){
             		@Override
             		public void run() {
             			Intent intent = new Intent(HomeActivity.this, ShareCarService.class);
             			startService(intent);
             		}
             	}.start();
         	}
         	
         	try {
         		// A null or empty username sends the user to LoginActivity and finishes this
         		// screen, skipping the badge refresh.
         		if(App.getCurrentUser().getUsername() == null || App.getCurrentUser().getUsername().length() == 0){
         	        Intent intent = new Intent();
         	        intent.setClass(this, LoginActivity.class);
         	        startActivity(intent);
         	        finish();
         		} else {
         			DBAdapter dbAdapter = new DBAdapter(this);
     				dbAdapter.open();
     				// The badge shows the sum of unread messages and unread notifications.
     				int unreadNum = dbAdapter.getUnreadTotal()
     		        		+ dbAdapter.getUnreadNotifyCount();
     				PrefsWrapper prefs = new PrefsWrapper(this);
     				boolean isShowTag = prefs.getBoolean("isShowTag");
     				prefs.close();
     				if(!isShowTag){
     					tagView.setVisibility(View.GONE);
     				} else {
     					tagView.setVisibility(View.VISIBLE);
     				}
     	        
     		        badgeView.setVisibility(View.VISIBLE);
     		        // Example: 5 shows "5", 100 or more shows "..", and 0 or less hides the badge
     		        // again after it was made visible above.
     		        if(unreadNum > 0 && unreadNum < 100) {
     					badgeText.setText(""+unreadNum);
     				}else if(unreadNum >= 100) {
     					badgeText.setText("..");
     				}else {
     					badgeView.setVisibility(View.GONE);
     				}
     		        
     		        dbAdapter.close();
         		}
         	} catch (Exception e) {
         		e.printStackTrace();
         	}
     	}
	}
	
}
