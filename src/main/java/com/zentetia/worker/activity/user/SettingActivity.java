/*
 * Shows the settings menu with three actions: logging out after a confirmation, opening the
 * service terms in the in-app web view, and opening the about screen.
 */
package com.zentetia.worker.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.home.WebViewActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

public class SettingActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting);
		mTopBar.setVisibility(View.VISIBLE);
		mBottombar.setVisibility(View.GONE);
		mTopBar.getTvLeft().setVisibility(View.GONE);
		mTopBar.SetTvName("设置");
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.ll_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new MyDialog(currentActivity, -1, "", "您确定要退出账号？", new MyDialogOnClick() {
					@Override
					public void sureOnClick(View v) {
						// Logout clears the cached temporary user and stores an empty token. It
						// then returns to the login flow and finishes this screen.
						UserData.setTempUser(null);
						ViewUtil.setShardPString("token", "");//清空tocken
						BaseApp.getInstance().exitToLogin();
						finish();
					}
					@Override
					public void cancleOnClick(View v) {
					}
				}).show();
			}
		});
		
		findViewById(R.id.ll_sevice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The page address and title go to the web view under these two bundle keys.
				bundle.putString("WEB_HTTP_URL", "http://cdn.example/assets/h5/rule.html");
				bundle.putString("WEB_HTTP_TITLE", "服务条款");
				startCOActivity(WebViewActivity.class,bundle);
			}
		});
		findViewById(R.id.ll_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other entries, this one starts its screen with a plain Intent instead
				// of startCOActivity.
				Intent intent = new Intent(currentActivity, AboutActivity.class);  
				startActivity(intent);  
			}
		});
	}
}
