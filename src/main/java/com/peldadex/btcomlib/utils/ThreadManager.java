/*
 * Lazily creates one shared pool of three threads.
 */
package com.peldadex.btcomlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 短任务线程池
 */
public class ThreadManager {
    private static ExecutorService shortPool;

    public static synchronized ExecutorService getShortPool() {
        if (shortPool == null) {
            // Extra tasks wait in the unbounded queue of newFixedThreadPool.
            shortPool = Executors.newFixedThreadPool(3);
        }
        return shortPool;
    }
}
