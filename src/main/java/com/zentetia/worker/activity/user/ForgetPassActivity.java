/*
 * Resets a forgotten password by phone number and SMS code. The send view validates the phone,
 * queues an i_Sms request, watches the SMS provider so an arriving message fills the code field,
 * and starts a 60-second countdown that blocks resending. The time stored in UserData lets a
 * reopened screen resume that countdown. The confirm button validates the form and sends phone,
 * code and new password with i_ChangePass. On success it hands phone and password to
 * ForgetNoticeActivity and closes.
 */
package com.zentetia.worker.activity.user;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 忘记密码找回
 */
public class ForgetPassActivity extends BaseActivity {
    EditText et_phone;
    EditText et_code;
    EditText et_newpass;
    EditText et_newpass2;
    LinearLayout tv_send;
    TextView tv_code;

    /**
     * The current countdown, if any; each send replaces it, and onDestroy cancels it.
     */
    TimeCount time;
    /**
     * Set in doRegister and read in doRegisterFinished, so the next screen gets exactly what was
     * submitted.
     */
    private String phone;
    private String pass;

    //取短信验证码
    Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs each time the observer reports a change. It reads the newest matching inbox
            // message, fills the code field with its six-digit code, and unregisters the observer
            // so that only the first change is used. Any exception is printed and ignored, leaving
            // the field as it was.
            try {
                String codestr = getsmsyzm(BaseActivity.currentActivity);
                et_code.setText(codestr);
                getContentResolver().unregisterContentObserver(smsObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    ContentObserver smsObserver = new ContentObserver(smsHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            smsHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Queries the inbox for bodies matching the keyword in the selection, newest first. It takes
     * the first row, turns its newlines into spaces and returns its six-digit code; it returns
     * null when no row matches or the body holds no such code.
     */
    public static String getsmsyzm(Activity activity) {
        //读取收信箱中包含关键字的最新短信
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"address"
                , "person"
                , "body"};// 列出你想要列的项
        String selection = " body like '%优工%' ";
        String[] selectionArgs = {};

        // order
        String sortOrder = "date desc";

        // 结果集
        Cursor cur = activity.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        // 如果游标不为空,且里边的内容不为空
        if (cur != null && cur.getCount() > 0) {
            // 移动指针至第一条
            cur.moveToFirst();
            // 获取短信的内容
            String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            // 关闭
            cur.close();
            String yzm = getyzm(body, 6);
            return yzm;
        } else {
            // 关闭
            cur.close();
            return null;
        }
    }

    /**
     * Finds the first run of exactly YZMLENGTH digits that has no digit on either side. With
     * length 6, "code 1234567 or 482913" skips the seven-digit run and returns 482913, while a
     * body with only 12345 returns null.
     */
    public static String getyzm(String body, int YZMLENGTH)//YZMLENGTH位数的验证码
    {


        Pattern pattern = Pattern.compile("(?<![0-9])([0-9]{" + YZMLENGTH + "})(?![0-9])");
        Matcher matcher = pattern.matcher(body);
        if (matcher.find()) {
            System.out.println(matcher.group());
            return matcher.group(0);
        } else {
            return null;
        }

    }


    @Override
    protected void initViews() {
        setContentView(R.layout.activity_forget_pass);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("重置密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_newpass2 = (EditText) findViewById(R.id.et_newpass2);
        tv_send = (LinearLayout) findViewById(R.id.tv_send);

        // A stored time means a countdown was running when the screen last closed. The remainder
        // is resumed at one-second ticks only if that time is still in the future; for example,
        // 45000 ms left gives a 45-second countdown.
        if (ViewUtil.isNotEmpty(UserData.getYZMDateTime())) {
            long startTime = UserData.getYZMDateTime().getTime();
            long nowTime = new Date().getTime();
            if (startTime > nowTime) {
                time = new TimeCount(startTime - nowTime, 1000);
                time.start();
            }

        } else {
            // With no stored time, the timer is created but not started, so the send view stays
            // clickable.
            time = new TimeCount(99000, 1000);
        }
    }

    @Override
    protected void initEvents() {
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ViewUtil.showToast("电话号码不能为空", false);
                } else if (!ViewUtil.isMobileNO(phone)) {
                    ViewUtil.showToast("电话号码格式不正确", false);
                } else {
                    judgePhoneNums(phone);
                }
            }
        });

        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                String code = et_code.getText().toString();
                String newpass = et_newpass.getText().toString();
                String newpass2 = et_newpass2.getText().toString();

                // After requiring a phone and a code, these are the same ordered password checks
                // as on the change-password screen; the phone format is not checked again on this
                // path.
                if (TextUtils.isEmpty(phone)) {
                    ViewUtil.showToast("电话号码不能为空", false);
                } else if (TextUtils.isEmpty(code)) {
                    ViewUtil.showToast("验证码不能为空", false);
                } else if (newpass.contains(" ")) {
                    ViewUtil.showToast("密码不允许有空格", false);
                } else if (TextUtils.isEmpty(newpass)) {
                    ViewUtil.showToast("密码不能为空", false);
                } else if (!newpass.equals(newpass2)) {
                    ViewUtil.showToast("两次密码不一致", false);
                } else {
                    doRegister();
                }
            }
        });

    }


    /**
     * 请求发送短信验证码并开始倒计时
     */
    private void judgePhoneNums(String phoneNums) {

        ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                "getSmsFinished",
                OperateCode.i_Sms
        );
        threadMessage.setStringData1(phoneNums);

        sendToBackgroud(threadMessage);

        // Watching the whole SMS provider lets an arriving message trigger smsObserver. The
        // observer is removed after its first read or in onPause.
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms"),
                true,
                smsObserver);

        // Sending is blocked at once, and the stored time lets a reopened screen resume the
        // 60-second wait; onFinish clears it again.
        tv_send.setClickable(false);
        UserData.setYZMDateTime(ViewUtil.AddTimeforNow2());
        time = new TimeCount(60000, 1000);
        time.start();//开始计时
    }


    private void doRegister() {
        phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        pass = et_newpass.getText().toString();
        showProgressDialog(R.string.ProgressDialog_string);

        ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                "doRegisterFinished",
                OperateCode.i_ChangePass

        );

        // Slots are phone, code and new password, in that order.
        threadMessage.setStringData1(phone);
        threadMessage.setStringData2(code);
        threadMessage.setStringData3(pass);
        sendToBackgroud(threadMessage);
    }

    public void doRegisterFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null) {
            if (temp.isSuccess()) {
                // Passes the exact phone and password that were just submitted, so the next screen
                // can log in with them.
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("pass", pass);
                startCOActivity(ForgetNoticeActivity.class, bundle);
                finish();
            }
        }
    }

    /**
     * Drives the resend label. Each tick disables the send view and shows the whole seconds left,
     * so 59999 ms shows (59s). Finishing clears the stored time and restores the label, its colour
     * and clickability.
     */
    class TimeCount extends CountDownTimer {
 
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            UserData.setYZMDateTime(null);
            tv_code.setText("发送验证码");
            tv_send.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.title_bg));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_send.setClickable(false);
            tv_code.setText("(" + millisUntilFinished / 1000 + "s)重新发送");
            tv_code.setTextColor(getResources().getColor(R.color.gary));
        }
    }

    @Override
    protected void onDestroy() {
        // 页面关闭时停止倒计时；保存的时间还在，再打开时接着倒数
        if (time != null) time.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // smsHandler may already have unregistered the observer; any exception is ignored so that
        // super.onPause still runs.
        try {
            getContentResolver().unregisterContentObserver(smsObserver);
        } catch (Exception e) {
        }
        super.onPause();
    }



}
