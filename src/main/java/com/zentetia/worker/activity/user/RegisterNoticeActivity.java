/*
 * Shows the real-name verification notice under a titled top bar. Its back button opens the main
 * screen and closes this one.
 */
package com.zentetia.worker.activity.user;

import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseActivity;

public class RegisterNoticeActivity extends BaseActivity {



    @Override
    protected void initViews() {
        setContentView(R.layout.activity_register_notice);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);



        mTopBar.SetTvName("实名认证");


    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start keeps this notice out of the back stack, so pressing
                // back from the main screen does not return here.
                startCOActivity(MainActivity.class);
                finish();
            }
        });

    }


}
