/*
 * Collects the worker's real-name details and two photos, then submits them. Each image view sets
 * picIndex before opening photoPicker, and onActivityResult stores the chosen path in that slot of
 * picPaths and shows a preview. The confirm button checks the fields in order, uploads both paths
 * through UpLoadTask, splits the returned comma-joined URLs, and submit sends i_AddSureCard;
 * doSureCardFinished moves on to SetWorkTypeActivity on success.
 */
package com.zentetia.worker.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.listener.UpCompleteListener;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.net.UpLoadTask;
import com.zentetia.worker.utils.PhotoPicker;
import com.zentetia.worker.utils.ViewUtil;

import java.util.Arrays;

/**
 * 实名认证：注册成功后填写身份证号、姓名、性别，上传身份证照片和手持身份证照片，
 * 提交 i_AddSureCard，成功后进入服务类型设置。
 */
public class SureCardActivity extends BaseActivity {

    EditText et_cardid, et_name;
    RadioGroup rg_sex;
    ImageView iv_cardpic, iv_handpic;
    PhotoPicker photoPicker = new PhotoPicker(this);

    /** 本地照片路径：0 身份证照片，1 手持身份证照片 */
    String[] picPaths = new String[2];
    /** 当前正在选的是哪一张照片 */
    int picIndex;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sure_card);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
        // Hides the top bar's left item, so the bar offers no way back from this page.
        mTopBar.getTvLeft().setVisibility(View.GONE);
        mTopBar.SetTvName("实名认证");

        et_cardid = (EditText) findViewById(R.id.et_cardid);
        et_name = (EditText) findViewById(R.id.et_name);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        iv_cardpic = (ImageView) findViewById(R.id.iv_cardpic);
        iv_handpic = (ImageView) findViewById(R.id.iv_handpic);
    }

    @Override
    protected void initEvents() {
        iv_cardpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, because the result arrives later in
                // onActivityResult and is stored under this index.
                picIndex = 0;
                photoPicker.show(v);
            }
        });
        iv_handpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 1;
                photoPicker.show(v);
            }
        });

        findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 依次检查，只提示第一个没填的
                if (TextUtils.isEmpty(et_cardid.getText().toString().trim())) {
                    ViewUtil.showToast("身份证号不能为空", false);
                } else if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    ViewUtil.showToast("姓名不能为空", false);
                } else if (rg_sex.getCheckedRadioButtonId() == -1) {
                    ViewUtil.showToast("请选择性别", false);
                } else if (picPaths[0] == null) {
                    ViewUtil.showToast("请上传身份证照片", false);
                } else if (picPaths[1] == null) {
                    ViewUtil.showToast("请上传手持身份证照片", false);
                } else {
                    showProgressDialog(R.string.ProgressDialog_Submit_string);
                    upload();
                }
            }
        });
    }

    /**
     * 两张照片都上传完后提交认证信息；任何一张失败就停下并提示
     */
    private void upload() {
        // The list order is card photo, then hand-held photo, and submit reads the returned URLs
        // in that same order, so the two must stay in step.
        UpLoadTask.uploadAll(Arrays.asList(picPaths), UpLoadTask.MD5_SIGNATURE, new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                if (isSuccess) {
                    // For example "u1,u2" splits into ["u1", "u2"]: the card photo URL, then the
                    // hand-held one.
                    submit(result.split(","));
                } else {
                    // The typed data and picked photos remain, so tapping confirm again repeats
                    // both uploads.
                    hideProgressDialog();
                    ViewUtil.showToast(result, false);
                }
            }
        });
    }

    /**
     * 槽位顺序见 InterfaceSendService.setSureCard：1 身份证号，2 身份证照片，3 手持照片，4 姓名，5 性别（"男" 或 "女"）
     */
    private void submit(String[] picUrls) {
        // The checked button's label is sent as the sex value, so the layout's labels must read
        // exactly "男" and "女".
        RadioButton sex = (RadioButton) findViewById(rg_sex.getCheckedRadioButtonId());
        // The first argument matches doSureCardFinished, which handles the reply and hides the
        // dialog.
        ThreadMessage threadMessage = ThreadMessage.createThreadMessage("doSureCardFinished",
                OperateCode.i_AddSureCard);
        threadMessage.setStringData1(et_cardid.getText().toString().trim());
        threadMessage.setStringData2(picUrls[0]);
        threadMessage.setStringData3(picUrls[1]);
        threadMessage.setStringData4(et_name.getText().toString().trim());
        threadMessage.setStringData5(sex.getText().toString());
        sendToBackgroud(threadMessage);
    }

    public void doSureCardFinished(ThreadMessage msg) {
        hideProgressDialog();
        Result temp = UserData.getResult();
        // On failure only the dialog is hidden and the form stays open for another try.
        if (temp != null && temp.isSuccess()) {
            ViewUtil.showToast("提交成功！", false);
            startCOActivity(SetWorkTypeActivity.class);
            // Finishing after starting the next screen keeps this page off the back stack.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = photoPicker.getPhotoPath(requestCode, resultCode, data);
        if (path != null) {
            picPaths[picIndex] = path;
            ViewUtil.imageLoaderShow(this, "file://" + path, picIndex == 0 ? iv_cardpic : iv_handpic);
        }
    }
}
