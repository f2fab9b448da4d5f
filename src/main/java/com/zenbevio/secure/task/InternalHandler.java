package com.zenbevio.secure.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers posted results on the main thread.
 */
class InternalHandler extends Handler
{
    /**
     * Message code used by {@link BackgroundTask#postResult(Object)}.
     */
    static final int MESSAGE_POST_RESULT = 1;

    InternalHandler()
    {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg)
    {
        AsyncResult result = (AsyncResult) msg.obj;
        switch (msg.what)
        {
            case MESSAGE_POST_RESULT:
                result.task.finish(result.data);
                break;
        }
    }
}
