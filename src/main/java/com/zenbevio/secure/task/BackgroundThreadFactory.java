/*
 * Gives each thread created for the background pool a numbered name; the atomic counter starts at
 * 1, so threads created at the same time still get distinct numbers.
 */
package com.zenbevio.secure.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the pool's threads "BackgroundTask #1", "BackgroundTask #2", ...
 */
class BackgroundThreadFactory implements ThreadFactory
{
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r)
    {
        return new Thread(r, "BackgroundTask #" + count.getAndIncrement());
    }
}
