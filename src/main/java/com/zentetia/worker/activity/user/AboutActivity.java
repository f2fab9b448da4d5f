/*
 * Shows a static screen with no events, using the base layout with the top bar titled, its left
 * text hidden and the bottom bar removed.
 */
package com.zentetia.worker.activity.user;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;

/**
 * Description: 关于
 */
public class AboutActivity extends BaseActivity {


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_about);


        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("关于优工");
    }

    @Override
    protected void initEvents() {

    }
}
