/*
 * Keeps process-wide state in static fields read through static getters: the application context,
 * home screen, signed-in user, a shared map cache, a refresh tag and the map engine manager.
 * onCreate sets the context and installs the crash handler, so getters that use preferences or the
 * map engine need it to have run first.
 */
package com.peldatro;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.BMapManager;
import com.peldatro.api.model.RefreshTag;
import com.peldatro.model.User;
import com.peldatro.ui.HomeActivity;
import com.peldatro.utils.LocalPrefs;
import com.peldatro.utils.PrefsWrapper;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
	static Context context;
	static HomeActivity homeActivity;
	private static User currentUser;
	private static BMapManager mapManager = null;
	
	private static Map cache = null;
	private static RefreshTag refreshTag = new RefreshTag();
	
	public static Context getContext()
	{
		return context;
	}
	
	public static void setCurrentUser(User user)
	{
		currentUser = user;
	}

	public static void setHomeActivity(HomeActivity home)
	{
		homeActivity = home;
	}
	
	/**
	 * Builds the user lazily and only once: an empty User, filled from the stored JSON string only
	 * when that entry is non-empty, so callers get a non-null user even when nothing was saved.
	 */
	public static User getCurrentUser()
	{
		if(currentUser == null){
			currentUser = new User();
			
			PrefsWrapper prefs = new PrefsWrapper(context);
			String encUser = prefs.getString("f5g5s3f", true);
			prefs.close();
			if (encUser!= null && encUser.length() > 0){
				currentUser.fromJson(encUser);
			}
		}
		
		return currentUser;
	}
	
	public static boolean appExiting = false;
	public static void recordAppExit(){
		PrefsWrapper prefs = new PrefsWrapper(context);
		prefs.putBoolean("app_exit", true);
		prefs.close();
		
		appExiting = true;
	}
	
	public static BMapManager startMapManager(){
		// The manager is created and initialised once per lifetime; later calls only start it
		// again.
		if (mapManager == null){
			mapManager = new BMapManager(context.getApplicationContext());
			mapManager.init(LocalPrefs.apiSecret, null);
		}
		
		mapManager.start();
		return mapManager;
	}
	
	public static void stopMapManager(){
		try{
			mapManager.stop();
			mapManager.destroy();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		
		// Resetting to null after any outcome, including a stop with no manager started, lets the
		// next startMapManager build a fresh one.
		mapManager = null;
	}
	
	public static Map getCache()
	{
		if(cache == null){
			cache = new HashMap();
		}
		
		return cache;
	}
	
	public static HomeActivity getHomeActivity()
	{
		return homeActivity;
	}
	
	public static RefreshTag getRefreshTag(){
		return refreshTag;
	}
	
	@Override  
    public void onCreate()  
    {  
        super.onCreate();
        context = getApplicationContext();
        
        CrashHandler crashHandler = CrashHandler.getInstance();  
        //注册crashHandler  
        crashHandler.init(context);  
        
        appExiting = false;
    }
	
	@Override
	public void onTerminate() {
		stopMapManager();
		super.onTerminate();
	}
}
