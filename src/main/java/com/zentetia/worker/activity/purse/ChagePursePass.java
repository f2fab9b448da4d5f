/*
 * Sets a new wallet password. Both entries must be non-empty, exactly six characters long and
 * equal to each other. The MD5 hash of the password is sent to the background with
 * OperateCode.i_SetPursePass. On a successful reply, doChangePurseFinished stores the same hash on
 * the temporary user and closes the screen. A failed reply only hides the progress dialog.
 */
package com.zentetia.worker.activity.purse;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

public class ChagePursePass extends BaseActivity {
        EditText et_newpass,et_newpass2;
        /**
         * Filled only by doChangePurse and read again in doChangePurseFinished, so the callback
         * hashes exactly the text that was sent.
         */
        private String newpass;
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit_purse_pass);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("修改钱包密码");
        et_newpass = (EditText) findViewById(R.id.et_newpass);
        et_newpass2 = (EditText) findViewById(R.id.et_newpass2);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local variable shadows the newpass field, so the field stays unset until
                // doChangePurse runs.
                String newpass=et_newpass.getText().toString();
                String newpass2=et_newpass2.getText().toString();
                if (TextUtils.isEmpty(newpass)){
                    ViewUtil.showToast("密码不能为空",false);
                }else if (newpass.length()!=6){
                    ViewUtil.showToast("钱包密码必须为6位数字",false);
                }else if (!newpass.equals(newpass2)){
                    ViewUtil.showToast("两次密码不一致",false);
                }else {
                    doChangePurse();
                }
            }
        });
    }
    private void doChangePurse(){
        newpass=et_newpass.getText().toString();
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage=ThreadMessage.createThreadMessage("doChangePurseFinished", OperateCode.i_SetPursePass);
        threadMessage.setStringData1(ViewUtil.getMD5Str(newpass));
        sendToBackgroud(threadMessage);
    }
    public void doChangePurseFinished(ThreadMessage threadMessage){
        hideProgressDialog();
        Result temp=UserData.getResult();
        if (temp!=null&&temp.isSuccess()){
            // Hashing the same text again makes the locally stored password equal the hash sent to
            // the server.
            UserData.getTempUser().setWalletPassword(ViewUtil.getMD5Str(newpass));
            ViewUtil.showToast("修改成功！",false);
            finish();
        }
    }
}
