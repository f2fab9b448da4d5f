/*
 * Wraps an AlertDialog with fixed confirm and cancel buttons and sends each click to the
 * MyDialogOnClick given at construction. The constructor only builds the dialog. show displays it,
 * and it is also where the button handlers are attached, so clicks reach the callback only through
 * show.
 */
package com.zentetia.worker.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 带“确定”“取消”两个按钮的提示框。点击任一按钮先关闭对话框，再把被点的按钮交给
 * MyDialogOnClick 对应的回调。icon 为 -1 表示不显示图标，title 为空表示不显示标题。
 */
public class MyDialog {

    private AlertDialog dialog;
    private MyDialogOnClick myDialogOnClick;

    public MyDialog(Context context, int icon, String title, String message,
            MyDialogOnClick myDialogOnClick) {
        this.myDialogOnClick = myDialogOnClick;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // -1 is the value that means no icon; any other value is passed to the builder as a
        // resource id.
        if (icon != -1) {
            builder.setIcon(icon);
        }
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // 按钮的点击在 show 之后接管，这样回调能拿到被点的按钮 View
        builder.setPositiveButton("确定", null);
        builder.setNegativeButton("取消", null);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
        // getButton returns the buttons only after the dialog has been shown, so this must follow
        // dialog.show. These listeners replace the dialog's own click handling, so each one
        // dismisses the dialog explicitly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the callback runs, and the callback then
                        // gets the clicked button view.
                        dialog.dismiss();
                        myDialogOnClick.sureOnClick(v);
                    }
                });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        myDialogOnClick.cancleOnClick(v);
                    }
                });
    }
}
