/*
 * Final step of a withdrawal: takes the amount from the intent, asks for the wallet password and
 * checks it locally against the stored hash. Only after that check passes does it send an i_Cash
 * request with the amount. Both the keyboard's done action and the done text run the same
 * check-and-send sequence. A successful reply opens CashNoticeActivity and closes this screen.
 */
package com.zentetia.worker.activity.purse;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;
import com.zentetia.worker.view.PasswordInputView;

public class CheckCashPassActivity extends BaseActivity {

    private PasswordInputView passwordInputView;
    private TextView tv_passtip,tv_done;
    private String pass;
    private double money;

    /**
     * 子类需要重写的方法
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setpursepass);

        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        //topBar左边
        mTopBar.getTvLeft().setVisibility(View.GONE);
        //topBar中间
        mTopBar.SetTvName("提现");

        // The amount arrives under the "cashmoney" extra and is 0 when the extra is missing.
        money=getIntent().getDoubleExtra("cashmoney",0);
        System.out.println("提现："+money);
        tv_passtip= (TextView) findViewById(R.id.tv_passtip);
        tv_done= (TextView) findViewById(R.id.tv_done);
        passwordInputView= (PasswordInputView) findViewById(R.id.piv_pas);

        tv_passtip.setText("请输入钱包密码");
        tv_done.setText("完成");
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {
        passwordInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action triggers the check; returning false below leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //editview验证


                    if(checkPass()){
                        showProgressDialog(R.string.ProgressDialog_string);
                        // Same request as the done-text path; CashFinished is the method that
                        // handles the reply.
                        ThreadMessage threadMessage=ThreadMessage.createThreadMessage("CashFinished", OperateCode.i_Cash);
                        threadMessage.setDoubleData1(money);
                        sendToBackgroud(threadMessage);
                    }
                }

                return false;
            }
        });
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkPass()){
                    showProgressDialog(R.string.ProgressDialog_string);
                    ThreadMessage threadMessage=ThreadMessage.createThreadMessage("CashFinished", OperateCode.i_Cash);
                    threadMessage.setDoubleData1(money);
                    sendToBackgroud(threadMessage);
                }
            }
        });
    }
    private boolean checkPass(){
        boolean flag=false;
        pass=passwordInputView.getText().toString();
        // The typed text is MD5-hashed with getMD5Str and compared with the temp user's
        // walletPassword, so the stored value must be in the same hash format; an empty entry is
        // hashed and compared like any other.
        if(!UserData.getTempUser().getWalletPassword().equals(ViewUtil.getMD5Str(pass))){
            ViewUtil.showToast("密码错误！",false);
        }else{
            flag=true;
        }
        return flag;
    }
    /**
     * On failure the dialog is hidden and the screen stays open so the password can be entered
     * again.
     */
    public void CashFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp= UserData.getResult();
        if(temp!=null&&temp.isSuccess()){
            startCOActivity(CashNoticeActivity.class);
            finish();
        }
    }
}
