package com.zentetia.worker.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;
import com.zentetia.worker.data.UserData;
import com.zentetia.worker.domin.Result;
import com.zentetia.worker.exception.UpYunException;
import com.zentetia.worker.listener.SignatureListener;
import com.zentetia.worker.listener.UpCompleteListener;
import com.zentetia.worker.net.OperateCode;
import com.zentetia.worker.net.ThreadMessage;
import com.zentetia.worker.net.UpLoadTask;
import com.zentetia.worker.utils.ViewUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 实名认证：注册成功后填写身份证号、姓名、性别，上传身份证照片和手持身份证照片，
 * 提交 i_AddSureCard，成功后进入服务类型设置。
 */
public class SureCardActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    EditText et_cardid, et_name;
    RadioGroup rg_sex;
    ImageView iv_cardpic, iv_handpic;
    PopupWindow popw;

    /** 本地照片路径和上传后的地址：0 身份证照片，1 手持身份证照片 */
    String[] picPaths = new String[2];
    String[] picUrls = new String[2];
    /** 当前正在选的是哪一张照片 */
    int picIndex;
    /** 拍照时相机写入的文件 */
    File cameraFile;

    /** 上传签名：md5(文件名 + token) */
    SignatureListener signatureListener = new SignatureListener() {
        @Override
        public String getSignature(String str) {
            return ViewUtil.getMD5Str(str);
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_sure_card);
        mTopBar.setVisibility(View.VISIBLE);
        mBottombar.setVisibility(View.GONE);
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
                picIndex = 0;
                showPhotoPopw(v);
            }
        });
        iv_handpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picIndex = 1;
                showPhotoPopw(v);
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
                    upload(0);
                }
            }
        });
    }

    /**
     * 一张接一张上传照片，都上传完后提交认证信息；任何一张失败就停下并提示
     */
    private void upload(final int index) {
        if (index == picPaths.length) {
            submit();
            return;
        }
        try {
            UpLoadTask.upload(picPaths[index], signatureListener, null, new UpCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess, String result) {
                    if (isSuccess) {
                        picUrls[index] = result;
                        upload(index + 1);
                    } else {
                        hideProgressDialog();
                        ViewUtil.showToast(result, false);
                    }
                }
            });
        } catch (UpYunException e) {
            hideProgressDialog();
            ViewUtil.showToast(e.getMessage(), false);
        }
    }

    /**
     * 槽位顺序见 InterfaceSendService.setSureCard：1 身份证号，2 身份证照片，3 手持照片，4 姓名，5 性别（"男" 或 "女"）
     */
    private void submit() {
        RadioButton sex = (RadioButton) findViewById(rg_sex.getCheckedRadioButtonId());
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
        if (temp != null && temp.isSuccess()) {
            ViewUtil.showToast("提交成功！", false);
            startCOActivity(SetWorkTypeActivity.class);
            finish();
        }
    }

    /**
     * 选择照片来源：拍照 / 相册 / 取消
     */
    public void showPhotoPopw(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.popw_photo, null);
        popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popw.setFocusable(true);
        popw.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
                cameraFile = newPhotoFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                try {
                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (RuntimeException e) {
                    // 7.0 起不能把 file:// 地址交给相机，此时只取相机回传的缩略图
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                }
            }
        });
        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
        view.findViewById(R.id.tv_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
            }
        });
        popw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // 相机没写文件时，把回传的缩略图存成文件
                if ((cameraFile == null || cameraFile.length() == 0) && data != null
                        && data.getParcelableExtra("data") != null) {
                    cameraFile = newPhotoFile();
                    OutputStream out = new FileOutputStream(cameraFile);
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                }
                if (cameraFile != null && cameraFile.length() > 0) {
                    path = cameraFile.getAbsolutePath();
                }
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                // 相册返回的 uri 复制成本地文件，上传时按文件读取
                File file = newPhotoFile();
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                path = file.getAbsolutePath();
            }
        } catch (Exception e) {
            ViewUtil.showToast("读取照片失败", false);
        }
        if (path != null) {
            picPaths[picIndex] = path;
            ViewUtil.imageLoaderShow(this, "file://" + path, picIndex == 0 ? iv_cardpic : iv_handpic);
        }
    }

    /** 新的本地照片文件，放在应用的图片目录 */
    private File newPhotoFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
