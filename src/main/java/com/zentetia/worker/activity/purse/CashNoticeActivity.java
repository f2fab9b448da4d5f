/*
 * Notice screen titled for withdrawal, with the bottom bar and the top bar's left item hidden. Its
 * confirm button opens MainActivity and finishes this screen, so pressing back does not come back
 * to it.
 */
package com.zentetia.worker.activity.purse;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseActivity;

public class CashNoticeActivity extends BaseActivity {
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_cash_notice);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("提现");
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCOActivity(MainActivity.class);
                finish();
            }
        });
    }
}
