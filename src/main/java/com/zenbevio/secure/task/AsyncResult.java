package com.zenbevio.secure.task;

/**
 * A task together with its result, carried by the handler's message.
 */
class AsyncResult
{
    final BackgroundTask task;
    final Object data;

    AsyncResult(BackgroundTask task, Object data)
    {
        this.task = task;
        this.data = data;
    }
}
