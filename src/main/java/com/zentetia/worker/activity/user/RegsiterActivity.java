/*
 * Runs sign-up in two steps. The send control validates phone and password, asks a background
 * worker to text a code, disables itself for a 60-second countdown, and watches the SMS provider
 * so the code can be pulled from the newest matching message. The register button repeats the
 * checks, also requires the code, and sends phone, code and password. On success
 * doRegisterFinished stores the mobile number and token, then moves to SureCardActivity.
 */
package com.zentetia.worker.activity.user;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegsiterActivity extends BaseActivity {
    TextView tv_code;
    LinearLayout tv_send;
    EditText et_phone,et_pass,et_code;
    /**
     * Created afresh on each code request and cancelled in onDestroy.
     */
    TimeCount time;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_regsiter);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);

        mTopBar.SetTvName("注册");

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_code= (EditText) findViewById(R.id.et_code);
        tv_code= (TextView) findViewById(R.id.tv_code);
        tv_send= (LinearLayout) findViewById(R.id.tv_send);
    }

    @Override
    protected void initEvents() {
        //获取验证码
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=et_phone.getText().toString();
                String pass=et_pass.getText().toString();
                // The password checks reject a space before checking for empty or short input, so
                // a one-character password of a single space gets the space message.
                if (TextUtils.isEmpty(phone)){
                    ViewUtil.showToast("用户名不能为空",false);
                }else if (!ViewUtil.isMobileNO(phone)){
                    ViewUtil.showToast("电话号码格式不正确",false);
                }else if (pass.contains(" ")){
                    ViewUtil.showToast("密码不允许有空格",false);
                }else if (TextUtils.isEmpty(pass)){
                    ViewUtil.showToast("密码不能为空",false);
                }else if (TextUtils.isEmpty(pass)||pass.length()<6){
                    ViewUtil.showToast("密码长度不能低于6位",false);
                }else {
                    //可以发送验证码
                    judgePhoneNums(phone);
                }

            }
        });

        //注册后进行认证
        findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone=et_phone.getText().toString();
                String pass=et_pass.getText().toString();
                String code=et_code.getText().toString();
                if (TextUtils.isEmpty(phone)){
                    ViewUtil.showToast("用户名不能为空",false);
                }else if (!ViewUtil.isMobileNO(phone)){
                    ViewUtil.showToast("电话号码格式不正确",false);
                }else if (pass.contains(" ")){
                    ViewUtil.showToast("密码不允许有空格",false);
                }else if (TextUtils.isEmpty(pass)){
                    ViewUtil.showToast("密码不能为空",false);
                }else if (TextUtils.isEmpty(pass)||pass.length()<6){
                    ViewUtil.showToast("密码长度不能低于6位",false);
                }else if (TextUtils.isEmpty(code)){
                    ViewUtil.showToast("验证码不能为空",false);
                }else {
                    //可以注册
                    register();
                }
            }
        });

    }

    private void register(){
        String phone=et_phone.getText().toString();
        String code=et_code.getText().toString();
        String newpass=et_pass.getText().toString();

        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doRegisterFinished",
                OperateCode.i_Register);
        // Slot order matters to the background handler: phone in the first slot, code in the
        // second, new password in the third.
        threadMessage.setStringData1(phone);
        threadMessage.setStringData2(code);
        threadMessage.setStringData3(newpass);
        sendToBackgroud(threadMessage);

    }

    public void doRegisterFinished(ThreadMessage msg) {

        hideProgressDialog();
        Result temp= UserData.getResult();
        if (temp!=null&&temp.isSuccess()){
            ViewUtil.showToast("注册成功！",false);
            UserData.getTempUser().setMobile(et_phone.getText().toString());
            ViewUtil.setShardPString("token",UserData.getTempUser().getAccessToken());
            // Finishing after the start removes the register screen from the back stack once
            // sign-up succeeds.
            startCOActivity(SureCardActivity.class);
            finish();
        }
    }



    /**
     * Reads the newest matching SMS, puts its code in the field, then unregisters the observer, so
     * auto-fill happens at most once per request. Any exception from the query or update is caught
     * and printed.
     */
    Handler smsHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                String codestr = getsmsyzm(currentActivity);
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
            // The work is posted to smsHandler rather than done here; onChange can fire several
            // times for one incoming message.
            smsHandler.sendEmptyMessage(0);
        }
    };


    /**
     * Queries the inbox newest first, filtered by the fixed body LIKE pattern, and uses only the
     * first row. Newlines in the body become spaces before a 6-digit code is extracted. It returns
     * null when the cursor is null or empty, and the cursor is closed on both branches.
     */
    public static String getsmsyzm(Activity activity){
        Uri uri = Uri.parse("content://sms/inbox");
        String[] projection = new String[] { "address", "person", "body" };
        String selection = " body like '%民匠%' ";
        String[] selectionArgs = new String[] { };
        String sortOrder = "date desc";
        Cursor cur = activity.getContentResolver().query(uri, projection, selection, selectionArgs,
                sortOrder);
        String s;
        if (null != cur && cur.getCount() > 0) {
            cur.moveToFirst();
            s = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");
            cur.close();
            s = getyzm(s, 6);
        } else {
            s = null;
            if (cur != null) {
                cur.close();
            }
        }
        return s;
    }

    public static String getyzm(String body, int YZMLENGTH) {
        // The lookbehind and lookahead require exactly YZMLENGTH digits not touching other digits.
        // With length 6, "code 123456 ok" yields "123456", but "1234567" yields no match and null.
        Pattern p = Pattern.compile("(?<![0-9])([0-9]{" + YZMLENGTH + "})(?![0-9])");
        Matcher m= p.matcher(body);
        String s = null;
        if (m.find()) {
            System.out.println(m.group());
            s = m.group(0);
        }
        return s;
    }

    private void judgePhoneNums(String phone) {
        //提交请求
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("getSmsFinished",
                OperateCode.i_Sms);
        threadMessage.setStringData1(phone);
        sendToBackgroud(threadMessage);

        getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);


        //开始倒计时
        tv_send.setClickable(false);
        // The timestamp comes from ViewUtil.AddTimeforNow2 and is cleared in onFinish.
        UserData.setYZMDateTime(ViewUtil.AddTimeforNow2());
        // Sixty seconds in one-second ticks, so the label counts down about once per second.
        time = new TimeCount(60000, 1000);
        time.start();

    }

    @Override
    protected void onPause() {
        try {
            // Wrapped so a failure to unregister cannot stop super.onPause. Once paused, auto-fill
            // stays off until another code request registers the observer again.
            getContentResolver().unregisterContentObserver(smsObserver);
        }catch (Exception e){

        }

        super.onPause();
    }



    @Override
    protected void onDestroy() {
        // 页面关闭时停止倒计时
        if (time != null) time.cancel();
        super.onDestroy();
    }

    /**
     * The timer is not cancelled on pause; it runs until onFinish or until the screen closes.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Clears the stored timestamp and restores the label, colour and clickability so a new
            // code can be requested.
            UserData.setYZMDateTime(null);
            tv_code.setText("发送验证码");
            tv_send.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.title_bg));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is reasserted on every tick. The label uses integer division, so 59500
            // ms remaining shows "(59s)".
            tv_send.setClickable(false);
            tv_code.setText("(" + millisUntilFinished / 1000 + "s)重新发送");
            tv_code.setTextColor(getResources().getColor(R.color.gary));
        }
    }


}
