/*
 * Debug logging: d passes messages to Log.d only when ViewUtil.getIsDebug() was true when the
 * class loaded.
 */
package com.zentetia.worker.base;

import android.util.Log;

import com.zentetia.worker.utils.ViewUtil;

/**
 * 日志工具类
 */
public class COLog
{
    public static final String TAG = "COLog";

    private final static boolean isDebug = ViewUtil.getIsDebug();

    public static void d(String TAG, String msg)
    {
        if (isDebug)
            Log.d(TAG, msg);
    }
}
