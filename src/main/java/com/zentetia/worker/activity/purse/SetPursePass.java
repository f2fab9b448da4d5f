/*
 * Sets the wallet password in two phases: a first six-character entry is kept in pass and the
 * prompt changes to ask for confirmation, then a second entry must match it. A match sends the MD5
 * of the password to the background with a result callback. On success that same hash is saved on
 * the cached user and the screen closes. The current phase is read from the prompt text itself.
 * The keyboard's done action and the tv_done button run the same logic.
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

/**
 * 设置钱包密码
 */
public class SetPursePass extends BaseActivity {
    private TextView tv_passtip, tv_done;
    private PasswordInputView passwordInputView;
    /**
     * The first entry in plain text, kept until the request finishes because
     * doSetPursePassFinished hashes it again.
     */
    private String pass;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_setpursepass);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("钱包密码");
        tv_passtip = (TextView) findViewById(R.id.tv_passtip);
        tv_done = (TextView) findViewById(R.id.tv_done);
        passwordInputView = (PasswordInputView) findViewById(R.id.piv_pas);
    }

    @Override
    protected void initEvents() {
        passwordInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME done action is handled. The method returns false, so the editor's
                // default handling for the action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkPass()) {
                        // The first phase is recognised only while tv_passtip shows exactly this
                        // text. The layout's initial text and the reset in the mismatch branch
                        // must match it exactly.
                        if (tv_passtip.getText().toString().equals("请设置您的钱包密码")) {
                            pass = passwordInputView.getText().toString();
                            tv_passtip.setText("请再次确认钱包密码");
                            tv_done.setText("完成");
                            // Clears the field so the confirmation starts empty. pass keeps the
                            // first entry.
                            passwordInputView.setText("");
                        } else {
                            if (passwordInputView.getText().toString().equals(pass)) {
                                showProgressDialog(R.string.ProgressDialog_string);

                                ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSetPursePassFinished", OperateCode.i_SetPursePass);
                                // Only the MD5 string of the password is put into the message.
                                threadMessage.setStringData1(ViewUtil.getMD5Str(pass));
                                sendToBackgroud(threadMessage);
                            } else {
                                ViewUtil.showToast("两次输入的密码不一致，请重新输入！", false);
                                // A mismatch goes back to the first phase. The next first entry
                                // overwrites pass.
                                tv_passtip.setText("请设置您的钱包密码");
                                tv_done.setText("下一步");
                                passwordInputView.setText("");
                            }
                        }
                    }
                }
                return false;
            }
        });

        // Duplicates the editor-action logic, so any change to the flow must be made in both
        // places.
        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPass()) {
                    if (tv_passtip.getText().toString().equals("请设置您的钱包密码")) {
                        pass = passwordInputView.getText().toString();
                        tv_passtip.setText("请再次确认钱包密码");
                        tv_done.setText("完成");
                        passwordInputView.setText("");
                    } else {
                        if (passwordInputView.getText().toString().equals(pass)) {
                            showProgressDialog(R.string.ProgressDialog_string);

                            ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSetPursePassFinished", OperateCode.i_SetPursePass);
                            threadMessage.setStringData1(ViewUtil.getMD5Str(pass));
                            sendToBackgroud(threadMessage);
                        } else {
                            ViewUtil.showToast("两次输入的密码不一致，请重新输入！", false);
                            tv_passtip.setText("请设置您的钱包密码");
                            tv_done.setText("下一步");
                            passwordInputView.setText("");
                        }
                    }
                }
            }
        });
    }

    public void doSetPursePassFinished(ThreadMessage threadMessage) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        if (temp != null && temp.isSuccess()) {
            // Stores the hash locally so PurseActivity no longer redirects here. On failure the
            // dialog just hides and the screen stays in the confirmation phase.
            UserData.getTempUser().setWalletPassword(ViewUtil.getMD5Str(pass));
            ViewUtil.showToast("提交成功！", false);
            finish();
        }
    }

    /**
     * Checks only the length: exactly 6 characters, for example 5 or an empty field shows the
     * toast and returns false.
     */
    private boolean checkPass() {
        boolean canNext = false;
        if (passwordInputView.getText().length() != 6) {
            ViewUtil.showToast("密码必须为6位！", false);
        } else {
            canNext = true;
        }
        return canNext;
    }
}
