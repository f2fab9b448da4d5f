/*
 * Shows a static service-terms page under a titled top bar with the left label hidden, and
 * registers no events.
 */
package com.zentetia.worker.activity.user;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;

public class SeviceActivity extends BaseActivity {

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_sevice);
		mTopBar.setVisibility(View.VISIBLE);
		mBottombar.setVisibility(View.GONE);
		mTopBar.getTvLeft().setVisibility(View.GONE);
		mTopBar.SetTvName("服务条款");
		
	}

	@Override
	protected void initEvents() {
	}

}
