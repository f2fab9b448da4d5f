package com.zenbevio.secure.task;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * The future handed to the executor. When it is done without the worker having run (cancelled
 * before it started), it posts the result itself, so the task still finishes.
 */
class WorkerFuture extends FutureTask<Object>
{
    private final BackgroundTask task;

    WorkerFuture(BackgroundTask task, Worker worker)
    {
        super(worker);
        this.task = task;
    }

    @Override
    protected void done()
    {
        try
        {
            task.postResultIfNotInvoked(get());
        }
        catch (InterruptedException e)
        {
            Log.w("BackgroundTask", e);
        }
        catch (ExecutionException e)
        {
            throw new RuntimeException("An error occurred while executing doInBackground()", e.getCause());
        }
        catch (CancellationException e)
        {
            task.postResultIfNotInvoked(null);
        }
    }
}
