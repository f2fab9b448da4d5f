package com.zenbevio.secure.task;

import java.util.concurrent.Callable;

/**
 * The work a task runs in the background, with the parameters given to execute.
 */
abstract class Worker implements Callable<Object>
{
    /**
     * Set by {@link BackgroundTask#executeOnExecutor} before the task is submitted.
     */
    Object[] params;
}
