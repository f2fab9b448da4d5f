/*
 * Lets a signed-in user change the login password. The confirm button checks the three fields,
 * then doRegister sends the old and new password with i_EditPass to the background.
 * doRegisterFinished reads the outcome from UserData and, on success, toasts and closes the
 * screen. On failure or a null result it only hides the progress dialog.
 */
package com.zentetia.worker.activity.user;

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

/**
 * Description: 修改密码
 */
public class EditPassActivity  extends BaseActivity   {
    /**
     * The fields are read once when validating and again in doRegister, so what is sent is
     * whatever they hold at that second read.
     */
    EditText et_oldpass;
    EditText et_newpass;
    EditText et_newpass2;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit_pass);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.SetTvName("修改登录密码");

        et_oldpass = (EditText)findViewById(R.id.et_oldpass);
        et_newpass = (EditText)findViewById(R.id.et_newpass);
        et_newpass2 = (EditText)findViewById(R.id.et_newpass2);


    }

    @Override
    protected void initEvents() {
        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpass = et_oldpass.getText().toString();
                String newpass = et_newpass.getText().toString();
                String newpass2 = et_newpass2.getText().toString();


                if (TextUtils.isEmpty(oldpass)){
                    ViewUtil.showToast("旧密码不能为空",false);
                }
                else if (newpass.contains(" ")) {
                    ViewUtil.showToast("密码不允许有空格", false);
                }
                else if(TextUtils.isEmpty(newpass)){
                    ViewUtil.showToast("密码不能为空",false);
                }

                else if(!newpass.equals(newpass2)){
                    ViewUtil.showToast("两次密码不一致", false);
                }
                else {
                    doRegister();
                }
            }
        });

    }


    private void doRegister() {
        String oldpass = et_oldpass.getText().toString();
        String newpass = et_newpass.getText().toString();
        showProgressDialog(R.string.ProgressDialog_string);
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                "doRegisterFinished",
                OperateCode.i_EditPass
        );
        // Slot one carries the old password and slot two the new one; the repeat field is only
        // compared and is never sent.
        threadMessage.setStringData1(oldpass);
        threadMessage.setStringData2(newpass);
        sendToBackgroud(threadMessage);
    }

    public void doRegisterFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null) {
            if (temp.isSuccess()) {
                ViewUtil.showToast("修改成功！",false);
                finish();
            }
        }
    }



}
