package com.zenbevio.secure.task;

/**
 * The state of a {@link BackgroundTask}. Each state is held at most once during the life of a task.
 */
public enum Status
{
    /**
     * The task has not been executed yet.
     */
    PENDING,
    /**
     * The task is running.
     */
    RUNNING,
    /**
     * {@link BackgroundTask#onPostExecute} or {@link BackgroundTask#onCancelled} has finished.
     */
    FINISHED
}
