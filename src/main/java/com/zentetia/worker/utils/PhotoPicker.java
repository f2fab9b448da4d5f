/*
 * Lets a screen get a photo as a local file. show opens a full-screen popup whose buttons launch
 * the camera or the gallery with this class's request codes. The activity must then pass its
 * onActivityResult arguments to getPhotoPath on the same instance, which turns either result into
 * a file in the app's picture folder and returns its path. cameraFile is the state the two steps
 * share: show sets it before launching the camera and getPhotoPath reads it.
 */
package com.zentetia.worker.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zentetia.worker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选照片：弹出 拍照 / 相册 / 取消，页面的 onActivityResult 交给 getPhotoPath 取得本地照片文件
 */
public class PhotoPicker {

    /**
     * These codes come back in the activity's onActivityResult; getPhotoPath returns null for any
     * other code, so every result can be passed through to it.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private final Activity activity;
    private PopupWindow popw;
    /** 拍照时相机写入的文件 */
    private File cameraFile;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 选择照片来源：拍照 / 相册 / 取消
     */
    public void show(View v) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popw_photo, null);
        popw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popw.setFocusable(true);
        // A background is set so that the focusable popup can be dismissed by the back key and by
        // touches outside it.
        popw.setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
                // Created before launch so the camera writes the full photo here; if launch falls
                // back to the plain intent, the file stays empty and getPhotoPath replaces it with
                // the thumbnail.
                cameraFile = newPhotoFile();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                try {
                    activity.startActivityForResult(intent, REQUEST_CAMERA);
                } catch (RuntimeException e) {
                    // 7.0 起不能把 file:// 地址交给相机，此时只取相机回传的缩略图
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                }
            }
        });
        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popw.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, REQUEST_ALBUM);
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

    /**
     * 拍照或相册的结果存成本地文件，返回其路径；没有选到照片时为 null
     */
    public String getPhotoPath(int requestCode, int resultCode, Intent data) {
        // A cancelled camera or gallery returns null before cameraFile is read.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        String path = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // 相机没写文件时，把回传的缩略图存成文件
                if ((cameraFile == null || cameraFile.length() == 0) && data != null
                        && data.getParcelableExtra("data") != null) {
                    // A fresh file receives the thumbnail compressed as JPEG at quality 90.
                    cameraFile = newPhotoFile();
                    OutputStream out = new FileOutputStream(cameraFile);
                    ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                }
                // A file that is still empty means the camera wrote nothing and sent no thumbnail,
                // so the result is null.
                if (cameraFile != null && cameraFile.length() > 0) {
                    path = cameraFile.getAbsolutePath();
                }
            } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
                // 相册返回的 uri 复制成本地文件，上传时按文件读取
                File file = newPhotoFile();
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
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
            // Any read or write failure shows a toast and returns null, because path is set only
            // after the file is complete.
            ViewUtil.showToast("读取照片失败", false);
        }
        return path;
    }

    /** 新的本地照片文件，放在应用的图片目录 */
    private File newPhotoFile() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // With shared storage unavailable the external directory is null, and the app's internal
        // files directory is used instead.
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        // Named by the current time in milliseconds, for example IMG_1463034600000.jpg.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
