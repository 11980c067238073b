/*
 * Runs submitted tasks one at a time, in submission order, on a single thread named "cbt" that is
 * shared through a lazily created singleton. Up to 1024 tasks wait in the queue.
 */
package com.torvetec.cbt.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description:线程池
 */
public class CbtExecutor {

    private static class SingletonHolder {
        private static final CbtExecutor instance = new CbtExecutor();
    }

    private CbtExecutor() {
    }

    public static CbtExecutor getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 线程池对象
     */
    public ExecutorService threadPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setName("cbt");
            return thread;
        }
    }, new ThreadPoolExecutor.AbortPolicy());

    public void execute(Runnable runnable) {
        // This throws RejectedExecutionException when the queue is full or after shutdown;
        // shutdown still lets queued tasks finish.
        threadPool.execute(runnable);
    }

    public void shutdown() {
        threadPool.shutdown();
    }
}
