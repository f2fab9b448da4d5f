/*
 * Shows the guide layout with the shared top and bottom bars hidden; its one button only finishes
 * the activity, so control goes back to the screen that started it.
 */
package com.zentetia.worker;

import android.view.View;

import com.zentetia.worker.base.BaseActivity;

/**
 * 引导页：每个版本第一次启动时由 IndexActivity 打开，"立即体验" 关闭后回到 IndexActivity
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_guide);
		mTopBar.setVisibility(View.GONE);
		mBottombar.setVisibility(View.GONE);
	}

	@Override
	protected void initEvents() {
		findViewById(R.id.bt_experience).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
