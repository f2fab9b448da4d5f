package com.zenbevio.secure.task;

import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * A task that runs {@link #doInBackground(Object[])} on an executor and posts its result to a handler.
 * The result is then passed to {@link #onPostExecute(Object)}, or to {@link #onCancelled(Object)} if the
 * task was cancelled.
 * </p>
 * <p>
 * A task must be subclassed to be used and can be executed only once.
 * </p>
 */
public abstract class BackgroundTask
{
    /**
     * The pool adds threads past the 5 core ones only after 10 tasks are queued. With 128 threads
     * busy and the queue full, further submissions are rejected. Extra threads die after 1 idle
     * second.
     */
    private static final int CORE_THREADS = 5;
    private static final int MAX_THREADS = 128;
    private static final int POOL_QUEUE_SIZE = 10;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory threadFactory = new BackgroundThreadFactory();
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(POOL_QUEUE_SIZE);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(CORE_THREADS, MAX_THREADS, KEEP_ALIVE,
            TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * The executor used by {@link #execute(Object[])} by default.
     */
    public static final Executor serialExecutor = new SerialExecutor();

    /**
     * Receives the results posted by {@link #postResult(Object)}.
     */
    private static final InternalHandler handler = new InternalHandler();

    /**
     * The executor used by {@link #execute(Object[])}.
     */
    private static volatile Executor defaultExecutor = serialExecutor;

    /**
     * cancelled is set by cancel() and read when the result is delivered.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private volatile Status status = Status.PENDING;

    private final Worker worker;
    private final FutureTask future;

    /**
     * Binds the worker that runs in the background and the future handed to the executor to this task.
     */
    public BackgroundTask()
    {
        // Each task has one worker and one future, so it can only be submitted once.
        worker = new WorkerImpl(this);

        future = new WorkerFuture(this, worker);
    }

    void postResultIfNotInvoked(Object result)
    {
        // Posts only while taskInvoked is false, so a result is not posted twice.
        if (!taskInvoked.get())
        {
            postResult(result);
        }
    }

    /**
     * Posts the result of the task to the handler.
     *
     * @param result The result of the task
     * @return The result
     */
    final Object postResult(Object result)
    {
        // MESSAGE_POST_RESULT carries this task together with its result; the result is returned so a
        // caller can pass it straight on.
        Message message = handler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT,
                new AsyncResult(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Calls {@link #onCancelled(Object)} or {@link #onPostExecute(Object)} and marks the task as finished.
     *
     * @param result The result of the task
     */
    final void finish(Object result)
    {
        // Cancellation is checked at delivery time. A task cancelled after doInBackground returned
        // still goes to onCancelled, and never to both callbacks.
        if (isCancelled())
        {
            onCancelled(result);
        }
        else
        {
            onPostExecute(result);
        }
        // Set after the callback, so a callback that throws leaves the status RUNNING.
        status = Status.FINISHED;
    }

    /**
     * Runs before the task is handed to the executor.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute()
    {
    }

    /**
     * Override this method to perform the background operation.
     *
     * @param param The parameters passed to {@link #execute} or {@link #executeOnExecutor}.
     * @return The result of the operation.
     */
    protected abstract Object doInBackground(Object... param);

    /**
     * Called with the result when the task finishes without being cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     */
    protected void onPostExecute(Object result)
    {
    }

    protected void onProgressUpdate(Object... values)
    {

    }

    /**
     * Called with the result when the task finishes after {@link #cancel(boolean)} was invoked.
     *
     * <p>
     * The default implementation simply invokes {@link #onCancelled()} and ignores the result.
     * </p>
     *
     * @param result The result, if any, computed in {@link #doInBackground(Object[])}, can be null
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled(Object result)
    {
        onCancelled();
    }

    /**
     * Invoked by the default implementation of {@link #onCancelled(Object)}.
     *
     * @see #onCancelled(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled()
    {
    }

    /**
     * Returns <tt>true</tt> if {@link #cancel(boolean)} has been called on this task.
     *
     * @return <tt>true</tt> if task was cancelled
     * @see #cancel(boolean)
     */
    public final boolean isCancelled()
    {
        return cancelled.get();
    }

    /**
     * <p>
     * Marks the task as cancelled and attempts to cancel its future.
     * </p>
     *
     * @return <tt>false</tt> if the future could not be cancelled,
     * typically because it has already completed; <tt>true</tt> otherwise
     * @see #onCancelled(Object)
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning)
    {
        // The flag is set even when the future can no longer be cancelled, so delivery still goes
        // to onCancelled.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Executes the task with the specified parameters on the default executor.
     *
     * @param param The parameter of the task.
     * @return This instance of BackgroundTask
     * @throws IllegalStateException Status is {@link Status#RUNNING} or
     *                               {@link Status#FINISHED}.
     * @see #executeOnExecutor(Executor, Object[])
     */
    public final BackgroundTask execute(Object... param)
    {
        return executeOnExecutor(defaultExecutor, param);
    }

    /**
     * Executes the task with the specified parameters on the given executor.
     *
     * @param exec  The executor to use, e.g. {@link #threadPoolExecutor} or {@link #serialExecutor}.
     * @param param The parameter of the task.
     * @return This instance of BackgroundTask
     * @throws IllegalStateException Status is {@link Status#RUNNING} or
     *                               {@link Status#FINISHED}.
     * @see #threadPoolExecutor
     * @see #serialExecutor
     */
    public final BackgroundTask executeOnExecutor(Executor exec, Object... param)
    {

        // PENDING is the only state that passes.
        switch (status)
        {
            case RUNNING:
                throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
            case FINISHED:
                throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                        + "(a task can be executed only once)");
        }

        // Set before onPreExecute, so a second execute call made from inside it throws.
        status = Status.RUNNING;

        // Runs on the calling thread before anything reaches the executor.
        onPreExecute();

        // Params are stored before submission so the worker sees them when it runs.
        worker.params = param;
        exec.execute(future);

        return this;
    }

}
