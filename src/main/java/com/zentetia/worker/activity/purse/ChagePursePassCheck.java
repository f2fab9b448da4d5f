/*
 * Verification step before changing the wallet password. It takes the phone number, which is
 * prefilled and locked when the user info has one. It also takes an SMS code, and an ID card
 * number when getIsAuthen() is 1. Sending a code requests an SMS and starts a countdown, and
 * stores its end time in UserData so that a reopened screen resumes the count. Confirming sends
 * the phone, code and ID through OperateCode.i_CheckPurse. On success it opens ChagePursePass and
 * finishes.
 */
package com.zentetia.worker.activity.purse;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ChagePursePassCheck extends BaseActivity {
    EditText et_phone,et_code,et_cardid;
    TextView tv_code;
    Button bt_confirm;
    LinearLayout tv_send,ll_cardid;
    /**
     * This can stay null when a saved end time is already in the past. That is why onDestroy
     * checks it before cancelling.
     */
    TimeCount time;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_change_purse_pass_check);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("修改钱包密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        et_cardid = (EditText) findViewById(R.id.et_cardid);
        tv_send = (LinearLayout) findViewById(R.id.tv_send);
        ll_cardid = (LinearLayout) findViewById(R.id.ll_cardid);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        // The same isAuthen value of 1 decides, on confirm, whether an empty ID number is
        // rejected.
        if (UserData.getUserInfo().getIsAuthen()==1){
            ll_cardid.setVisibility(View.VISIBLE);
        }else {
            ll_cardid.setVisibility(View.GONE);
        }
        String phone= UserData.getUserInfo().getMobile();
        if (!ViewUtil.isStrEmpty(phone)){
            et_phone.setText(phone);
            et_phone.setEnabled(false);
        }
        // For example, a saved end time about 30 s ahead starts a timer of about 30000 ms, so the
        // button stays locked for the rest of the wait.
        if (ViewUtil.isNotEmpty(UserData.getYZMDateTime())){
            long yzmTime=UserData.getYZMDateTime().getTime();
            long now=new Date().getTime();
            if (yzmTime>now){
                time = new TimeCount(yzmTime-now, 1000);//自定义CountDownTimer类
                time.start();
            }
        }else {
            // This timer is created but not started; a later send replaces it with a started 60000
            // ms timer.
            time= new TimeCount(99000, 1000);//自定义CountDownTimer类
        }

    }

    @Override
    protected void initEvents() {
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_phone.getText().toString();
                if (TextUtils.isEmpty(phoneNum)){
                    ViewUtil.showToast("电话号码不能为空",false);
                }else if (!ViewUtil.isMobileNO(phoneNum)){
                    ViewUtil.showToast("电话号码格式不正确",false);
                }else {
                    judgePhoneNums(phoneNum);
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_phone.getText().toString();
                String code = et_code.getText().toString();
                String cardid = et_cardid.getText().toString();
                if (TextUtils.isEmpty(phoneNum)){
                    ViewUtil.showToast("电话号码不能为空",false);
                }else if (TextUtils.isEmpty(code)){
                    ViewUtil.showToast("验证码不能为空",false);
                }
                else if (UserData.getUserInfo().getIsAuthen()==1&&TextUtils.isEmpty(cardid)){
                    ViewUtil.showToast("身份证不能为空",false);
                }else {
                    doCheckPurse();
                }
            }
        });
    }
    private void doCheckPurse(){
        String phone = et_phone.getText().toString();
        String code = et_code.getText().toString();
        String cardid = et_cardid.getText().toString();
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage=ThreadMessage.createThreadMessage("doCheckPurseFinished",OperateCode.i_CheckPurse);
        threadMessage.setStringData1(phone);
        threadMessage.setStringData2(code);
        threadMessage.setStringData3(cardid);
        sendToBackgroud(threadMessage);
    }
    public void doCheckPurseFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp=UserData.getResult();
        if (temp!=null&&temp.isSuccess()){
            // Only a successful check opens the password form. A failed one leaves this screen
            // open so the user can retry.
            startCOActivity(ChagePursePass.class);
            finish();
        }
    }
    private void judgePhoneNums( String phoneNums) {
        ThreadMessage threadMessage= ThreadMessage.createThreadMessage("getSmsFinished",OperateCode.i_Sms);
        threadMessage.setStringData1(phoneNums);
        sendToBackgroud(threadMessage);
        // The send button is disabled before the timer's first tick, so a quick second tap cannot
        // send a second request.
        tv_send.setClickable(false);
        // Keeping the end time in UserData rather than in this activity lets it outlive the
        // screen, which initViews relies on to resume.
        UserData.setYZMDateTime(ViewUtil.AddTimeforNow2());
        time = new TimeCount(60000, 1000);//自定义CountDownTimer类
        time.start();
    }
    @Override
    protected void onDestroy() {
        // 页面关闭时停止倒计时；保存的时间还在，再打开时接着倒数
        if (time != null) time.cancel();
        super.onDestroy();
    }

    /**
     * This is an inner class so that its callbacks can reach this activity's views and resources
     * directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//第一个参数是要倒数的总时长，第二个是间隔时长：每隔多少时间执行一次onTick()
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Clearing the saved time stops the next opening of the screen from resuming a
            // finished countdown.
            UserData.setYZMDateTime(null);
            tv_code.setText("发送验证码");
            tv_send.setClickable(true);
            tv_code.setTextColor(getResources().getColor(R.color.title_bg));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            tv_send.setClickable(false);
            // Integer division rounds down, so 45300 ms left shows "(45s)重新发送".
            tv_code.setText( "(" + (millisUntilFinished / 1000)+"s)重新发送");
            tv_code.setTextColor(getResources().getColor(R.color.gary));
        }

    }
}
