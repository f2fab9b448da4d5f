package com.zenbevio.secure.task;

/**
 * Runs {@link BackgroundTask#doInBackground(Object[])} and posts its result.
 */
class WorkerImpl extends Worker
{
    private final BackgroundTask task;

    WorkerImpl(BackgroundTask task)
    {
        this.task = task;
    }

    @Override
    public Object call() throws Exception
    {
        // Marked first, so the future does not post a second result for this run.
        task.taskInvoked.set(true);
        return task.postResult(task.doInBackground(params));
    }
}
