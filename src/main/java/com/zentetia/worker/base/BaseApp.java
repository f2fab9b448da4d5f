/*
 * Application class that keeps a static app context and the instance, starts HttpService at launch
 * and creates the location service and vibrator. It also keeps a list of opened activities, fed by
 * addActivity from BaseActivity and BaseFragment, which exit and exitToLogin walk to close every
 * screen.
 */
package com.zentetia.worker.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.zentetia.worker.IndexActivity;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.view.baidu.LocationService;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 系统Application类
 */
public class BaseApp extends Application {
	
	public static Context AppContext;
	private static BaseApp instance;
	
	
	/**
	 * Returns the instance assigned in onCreate once the application has started.
	 */
	public synchronized static BaseApp getInstance(){
		if(instance==null)
			instance=new BaseApp();
		return instance;
	}
	
	public LocationService locationService;
    public Vibrator mVibrator;
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		AppContext = getApplicationContext();
		Intent httpService = new Intent(AppContext, HttpService.class);
		startService(httpService);
        locationService = new LocationService(getApplicationContext());
        mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	private List<Activity> mList=new LinkedList<Activity>();
	public void addActivity(Activity activity){
		// 去掉已关闭的页面
		for (Iterator<Activity> it = mList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) it.remove();
		}
		mList.add(activity);
    }

	/**
	 * 全局退出时
	 */
	public void exit() {
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// In the finally block, so the process ends even if finishing an activity throws.
			System.exit(0);
		}
	}

	/**
	 * 关闭所有页面，并从最后一个页面打开登录页
	 */
	public void exitToLogin() {
		try {
			for (Activity activity : mList) {
				if (activity != null) {
					// Only the last entry in the list starts IndexActivity before it is finished,
					// so the login screen is launched from a live context.
					if(mList.indexOf(activity)==mList.size()-1){
						Intent intent = new Intent(activity, IndexActivity.class);
						activity.startActivity(intent);
					}
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 低内存的时候执行
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		System.gc();
	}
}
