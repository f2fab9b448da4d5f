/*
 * Final step of a password reset: it takes the phone and new password handed over by
 * ForgetPassActivity and, when the button is pressed, logs in with them through i_UserLogin. If
 * UserData then holds a non-null temp user, it sets the phone on that user, stores its access
 * token via ViewUtil.setShardPString under "token", opens the main screen and closes itself.
 */
package com.zentetia.worker.activity.user;

import android.os.Bundle;
import android.view.View;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

/**
 * Description:  修改密码转登录
 */
public class ForgetNoticeActivity extends BaseActivity {
    private String phone;
    private String pass;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_notice);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("重置密码");

        // Precondition: the starting intent must carry extras with "phone" and "pass", as
        // ForgetPassActivity puts them, or getExtras returns null here.
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        pass = bundle.getString("pass");

    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.ProgressDialog_string);
                ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                        "doLoginFinished",
                        OperateCode.i_UserLogin

                );

                threadMessage.setStringData1(phone);
                threadMessage.setStringData2(pass);
                sendToBackgroud(threadMessage);
            }
        });
    }

    public void doLoginFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        User temp = UserData.getTempUser();
        if (temp != null) {
            UserData.getTempUser().setMobile(phone);
            ViewUtil.setShardPString("token",UserData.getTempUser().getAccessToken());
            startCOActivity(MainActivity.class);
            finish();
        }
    }

}
