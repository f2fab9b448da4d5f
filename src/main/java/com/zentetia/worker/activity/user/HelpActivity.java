/*
 * Sends user feedback. The top bar's right button becomes a submit button that sends the trimmed
 * text with i_Suggestion, and a successful result read from UserData shows a toast and closes the
 * screen. A text watcher on the input filters each change through ViewUtil.stringFilter, keeps the
 * cursor at the end and caps the text at 300 characters.
 */
package com.zentetia.worker.activity.user;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.utils.ViewUtil;

/**
 * Description: 反馈和建议
 */
public class HelpActivity extends BaseActivity {
    TextView tv_send;
    EditText edit_send;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help);
        
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.getBtnRight().setText("提交");
        mTopBar.SetTvName("帮助与反馈");

        // The submit control is the top bar's right button itself, so the click listener below is
        // attached to that shared widget.
        tv_send = mTopBar.getBtnRight();
        edit_send = (EditText) findViewById(R.id.edit_send);
        
    }

    @Override
    protected void initEvents() {

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text is refused; the text is trimmed before it is sent.
                if (!edit_send.getText().toString().trim().equals("") && !TextUtils.isEmpty(edit_send.getText().toString())) {

                        showProgressDialog(R.string.ProgressDialog_Submit_string);
                        ThreadMessage threadMessage = ThreadMessage.createThreadMessage(
                                "doSuggestionFinished",
                                OperateCode.i_Suggestion
                        );
                        threadMessage.setStringData1(edit_send.getText().toString().trim());
                        sendToBackgroud(threadMessage);


                } else {
                    Toast.makeText(getApplicationContext(), "输入的内容为空，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }
        });

        edit_send.addTextChangedListener(new TextWatcher() {
            // Length tracker read by afterTextChanged; each onTextChanged leaves it at the field's
            // current length.
            private int cou = 0;
            int selectionEnd = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cou = before + count;

                // 过滤输入内容
                String editable = edit_send.getText().toString();
                String str = ViewUtil.stringFilter(editable);
                if (!editable.equals(str)) {
                    // setText runs this watcher again on the filtered text; the next line then
                    // places the cursor at the end.
                    edit_send.setText(str);
                }
                // 设置光标让其光标在末尾
                edit_send.setSelection(edit_send.length());
                cou = edit_send.length();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }


            @Override
            public void afterTextChanged(Editable s) {

                // Above the cap, the text from index 300 up to the cursor is cut. Because the
                // cursor was just moved to the end, 305 characters give delete(300, 305), which
                // leaves 300.
                if (cou > 300) {
                    selectionEnd = edit_send.getSelectionEnd();
                    s.delete(300, selectionEnd);
                    ViewUtil.showToast("最多输入300个字哦！", false);
                }
            }
        });


    }

    public void doSuggestionFinished(ThreadMessage threadMessage) {
        // The dialog is hidden in every case; a failed or null result leaves the screen open with
        // the typed text kept.
        hideProgressDialog();

        Result temp = UserData.getResult();
        if (temp != null) {
            if (temp.isSuccess()) {
                ViewUtil.showToast("提交成功！", false);
                finish();
            }
        }

    }

}
