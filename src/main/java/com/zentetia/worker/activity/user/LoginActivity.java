/*
 * Collects a phone number and password, checks them locally, and hands a login request to a
 * background worker. The reply arrives in doLoginFinished, which, when a temporary user exists,
 * records the mobile number, saves the access token and opens the main screen. A separate link
 * opens the password-reset screen.
 */
package com.zentetia.worker.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zentetia.worker.R;
import com.zentetia.worker.activity.MainActivity;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.User;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity{
    EditText et_phone,et_pass;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_login);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        mTopBar.SetTvName("登录");

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);

        // When ViewUtil reports debug mode, both fields are pre-filled so the form can be
        // submitted without typing.
        if (ViewUtil.getIsDebug()){
            et_pass.setText("123456");
            et_phone.setText("13800000000");
        }


    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=et_phone.getText().toString();
                String pass=et_pass.getText().toString();
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast. The phone format here uses isMobileNO2, not the isMobileNO used on the
                // register screen.
                if (TextUtils.isEmpty(phone)){
                    ViewUtil.showToast("手机号码不能为空",false);
                }else if (!ViewUtil.isMobileNO2(phone)){
                    ViewUtil.showToast("电话号码格式不正确",false);
                }else if (TextUtils.isEmpty(pass)){
                    ViewUtil.showToast("密码不能为空",false);
                }else {
                    //可以登录
                    doLogin(phone, pass);

                }
            }
        });

        findViewById(R.id.tv_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //忘记密码
                startCOActivity(ForgetPassActivity.class);
            }
        });

    }

    private void doLogin(String phone, String pass) {

        showProgressDialog(R.string.ProgressDialog_string);
        // The first argument matches the name of the public callback below. The phone goes in the
        // first string slot and the password in the second, so keep both in step with the
        // background handler.
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doLoginFinished",
                OperateCode.i_UserLogin);
        threadMessage.setStringData1(phone);
        threadMessage.setStringData2(pass);
        sendToBackgroud(threadMessage);

    }

    public void doLoginFinished(ThreadMessage msg) {

        // The dialog is hidden whatever the outcome. Success is judged only by UserData holding a
        // temporary user; if that is null, nothing is shown and the screen stays open.
        hideProgressDialog();
        User temp= UserData.getTempUser();
        if (temp!=null){
            ViewUtil.showToast("登录成功！",false);
            UserData.getTempUser().setMobile(et_phone.getText().toString());
            // The token is stored through ViewUtil.setShardPString under the key "token", which
            // the register screen also writes after sign-up.
            ViewUtil.setShardPString("token",UserData.getTempUser().getAccessToken());
            //登录成功，跳转至首页
            startCOActivity(MainActivity.class);


        }
    }



}
