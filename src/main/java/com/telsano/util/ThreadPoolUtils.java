/*
 * Provides one shared thread pool sized from the processor count, plus a serial executor that
 * hands tasks to that pool one at a time in the order they were submitted. The serial executor
 * queues each task inside a wrapper. When the task finishes or throws, the wrapper passes the next
 * queued task to the pool. The static execute method is the shared entry point to that serial
 * executor.
 */
package com.telsano.util;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolUtils {
    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // With 4 processors this gives 5 core threads, at most 9 threads and a queue of 128
        // waiting tasks. Threads beyond the core count start only once the queue is full and end
        // after 1 second idle.
        int corePoolSize = cpuCount + 1;
        int maximumPoolSize = cpuCount * 2 + 1;
        int keepAliveSeconds = 1;
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(128),
                new ThreadFactory() {
                    private final String NamePrefix = ThreadPoolUtils.class.getPackage().getName() + ".Thread #";
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, NamePrefix + mCount.getAndIncrement());
                    }
                },
                // when the pool and queue are full, the task runs on the caller's thread
                new ThreadPoolExecutor.CallerRunsPolicy());
    }

    public static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        /**
         * Last task handed to the pool. It is null only after scheduleNext found the queue empty,
         * which tells execute that nothing is running and dispatch must restart.
         */
        Runnable mActive;

        private SerialExecutor() {}

        @Override
        public synchronized void execute(final Runnable r) {
            // 添加异常捕捉机制
            mTasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Running this in finally means a task that throws still releases the next
                        // one. An Error is not caught here but still reaches this step before it
                        // propagates.
                        scheduleNext();
                    }
                }
            });
            if (mActive == null) {
                scheduleNext();
            }
        }

        public synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                getThreadPoolExecutor().execute(mActive);
            }
        }
    }

    public static ThreadPoolExecutor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    /**
     * 利用同步机制，实现线程单一执行
     *
     * @param r
     */
    public static void execute(Runnable r) {
        SERIAL_EXECUTOR.execute(r);
    }
}
