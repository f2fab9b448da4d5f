/*
 * Runs the "我的" tab: its rows open their screens through two parallel arrays, and the name and
 * phone are read from UserData each time the page resumes or a user-info reply arrives. The back
 * key asks for confirmation and, if the user confirms, stops HttpService.
 */
package com.zentetia.worker.activity.user;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.purse.ChagePursePassCheck;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.base.BaseApp;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.UserInfo;
import com.zentetia.worker.net.HttpService;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.view.dialog.MyDialog;
import com.zentetia.worker.view.dialog.MyDialogOnClick;

/**
 * 我的：师傅的姓名、手机号，以及各个功能页面的入口（MainActivity 的第四个 tab）
 */
public class UserActivity extends BaseActivity {

	/** 每一行的 id 与它打开的页面，一一对应 */
	private static final int[] ROW_IDS = { R.id.tv_red, R.id.tv_friend, R.id.tv_collect,
			R.id.tv_bill, R.id.tv_servicetype, R.id.tv_editpass, R.id.tv_pursepass,
			R.id.tv_help, R.id.tv_terms, R.id.tv_setting };
	/**
	 * Index i of ROW_IDS opens ROW_SCREENS[i], e.g. tv_bill at index 3 opens BillListActivity; the
	 * loop runs over ROW_IDS.length, so this array must be at least as long and in the same order.
	 */
	private static final Class<?>[] ROW_SCREENS = { RedActivity.class, FriendActivity.class,
			MoneyActivity.class, BillListActivity.class, SetWorkTypeActivity.class,
			EditPassActivity.class, ChagePursePassCheck.class, HelpActivity.class,
			SeviceActivity.class, SettingActivity.class };

	private TextView tv_name;
	private TextView tv_phone;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_user);
		mTopBar.setVisibility(View.VISIBLE);
		mBottombar.setVisibility(View.GONE);
		// tab 页没有返回
		mTopBar.getRlLeft().setVisibility(View.INVISIBLE);
		mTopBar.SetTvName("我的");

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
	}

	@Override
	protected void initEvents() {
		for (int i = 0; i < ROW_IDS.length; i++) {
			// Copied into a final local so each listener keeps its own screen instead of depending
			// on the loop index.
			final Class<?> screen = ROW_SCREENS[i];
			findViewById(ROW_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startCOActivity(screen);
				}
			});
		}
	}

	/**
	 * 显示 UserData 中的用户信息；还没有取到时留空
	 */
	private void showUserInfo() {
		UserInfo userInfo = UserData.getUserInfo();
		// A missing user or a null field leaves the row empty.
		tv_name.setText(userInfo == null || userInfo.getName() == null ? "" : userInfo.getName());
		tv_phone.setText(userInfo == null || userInfo.getMobile() == null ? "" : userInfo.getMobile());
	}

	/**
	 * MainActivity 每次 onResume 都会请求 i_GetUserInfo，回来的广播这里也会收到，收到后刷新
	 */
	public void doGetUserInfoFinished(ThreadMessage threadMessage) {
		// The reply's contents are not read; the view always reads UserData again.
		showUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only confirming stops HttpService; cancelling does nothing.
			new MyDialog(currentActivity, -1, "", "确定要退出吗？", new MyDialogOnClick() {
				@Override
				public void sureOnClick(View v) {
					Intent intentService = new Intent(BaseApp.AppContext, HttpService.class);
					stopService(intentService);
				}

				@Override
				public void cancleOnClick(View v) {

				}
			}).show();
		}
		return false;
	}
}
