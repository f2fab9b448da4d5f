/*
 * Two callbacks, each receiving a View, keeping a confirm action apart from a cancel action.
 */
package com.zentetia.worker.view.dialog;

import android.view.View;

public interface MyDialogOnClick {

    void sureOnClick(View view);
    void cancleOnClick(View view);

}
