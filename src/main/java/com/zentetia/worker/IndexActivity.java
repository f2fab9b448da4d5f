/*
 * Entry screen that either sends the user straight to the main screen or offers login and
 * registration. It hides the base top and bottom bars, then compares the stored version name with
 * the app's and opens the guide when they differ. If a non-empty token is stored, it puts the
 * token on the shared temporary user, creating one if none exists, opens MainActivity and
 * finishes. The same token check runs again in onResume, so a token saved while this screen was in
 * the background also leads to the main screen.
 */
package com.zentetia.worker;

import android.view.View;

import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.activity.user.LoginActivity;
import com.zentetia.worker.activity.user.RegsiterActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.utils.ViewUtil;

public class IndexActivity extends BaseActivity{
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_index);
		mTopBar.setVisibility(View.GONE);
		mBottombar.setVisibility(View.GONE);
		
		String versionName=ViewUtil.getShardPStringByKey("versionName");
		
		// Stored value and current version differ on first run or after an update, so the guide
		// opens once and the new version is saved so it does not open again.
		if(!ViewUtil.getVersionName().equals(versionName)){
			startCOActivity(GuideActivity.class);
			ViewUtil.setShardPString("versionName", ViewUtil.getVersionName());
		}
		
		
		String token=ViewUtil.getShardPStringByKey("token");
		// An empty token means no saved login, so the screen stays open with its two buttons.
		if(!token.equals("")){
			User tempuser=UserData.getTempUser();
			if(tempuser!=null){
				tempuser.setAccessToken(token);
			}else{
				tempuser=new User();
				tempuser.setAccessToken(token);
				UserData.setTempUser(tempuser);
			}
			startCOActivity(MainActivity.class);
			// Finishing removes this screen from the back stack, so Back from the main screen does
			// not return here.
			finish();
		}
		
	}
	@Override
	protected void initEvents() {
		findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCOActivity(LoginActivity.class);
			}
		});
		
		findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startCOActivity(RegsiterActivity.class);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Same check as in initViews; if that check already finished the screen this runs on a
		// closing activity.
		String token=ViewUtil.getShardPStringByKey("token");
		if(!token.equals("")){
			User tempuser=UserData.getTempUser();
			if(tempuser!=null){
				tempuser.setAccessToken(token);
			}else{
				tempuser=new User();
				tempuser.setAccessToken(token);
				UserData.setTempUser(tempuser);
			}
			startCOActivity(MainActivity.class);
			finish();
		}
	}
	
}
