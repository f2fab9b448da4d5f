package com.zenbevio.secure.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks one at a time, in the order they were submitted, on
 * {@link BackgroundTask#threadPoolExecutor}.
 */
class SerialExecutor implements Executor
{
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    private Runnable active;

    @Override
    public synchronized void execute(final Runnable r)
    {
        tasks.offer(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    r.run();
                }
                finally
                {
                    // The next task starts only when this one is over.
                    scheduleNext();
                }
            }
        });
        if (active == null)
        {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext()
    {
        if ((active = tasks.poll()) != null)
        {
            BackgroundTask.threadPoolExecutor.execute(active);
        }
    }
}
