/*
 * Shows a centred, untitled progress dialog with a spinning image and a text line, using the
 * static BaseActivity.currentActivity as its context.
 */
package com.zentetia.worker.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentetia.worker.R;
import com.zentetia.worker.base.BaseActivity;

public class LX_ProgressDialog extends Dialog {
    private  TextView tvNetWorkInfo;
    private LX_ProgressDialog currentDialog = this;
    private ImageView ivLoading;

    public LX_ProgressDialog(String content) {
        // BaseActivity.currentActivity must already hold an activity when this runs, because it
        // becomes the dialog's owner.
        super(BaseActivity.currentActivity);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.view_networkinfo);
        Window dialogWindow = this.getWindow();
        // A transparent window background leaves only the drawing from view_networkinfo visible
        // around the spinner.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        // Back cancels the dialog, but a touch outside it does not.
        currentDialog.setCancelable(true);
        currentDialog.setCanceledOnTouchOutside(false);
        ivLoading = (ImageView) findViewById(R.id.ivLoading);
        // The rotation starts as soon as the dialog is built, before show is called.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                BaseActivity.currentActivity, R.anim.rotate_loading);
        ivLoading.startAnimation(hyperspaceJumpAnimation);
        tvNetWorkInfo= (TextView) this.findViewById(R.id.tvNetWorkInfo);
        tvNetWorkInfo.setText(content);

    }
}
