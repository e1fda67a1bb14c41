/*
 * Lazily creates one shared instance with double-checked locking. The instance holds a
 * three-thread pool for network work and a two-thread pool for scheduled tasks.
 */
package com.beldano.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 全局线程池：网络 IO 与定时任务
 */
public class AppExecutors {

    /**
     * Marked volatile so that another thread cannot see the reference before the pools are built.
     */
    private static volatile AppExecutors instance;

    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(2);

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }
}
