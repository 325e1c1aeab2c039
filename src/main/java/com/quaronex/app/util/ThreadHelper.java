/*
 * Runs work off the main thread on a shared cached thread pool, or posts it to the main thread
 * through a Handler created on first use. runIo, runAsync, postDelayed and postMain wrap the work
 * in a Safe* runnable, so exceptions are reported to Crashlytics instead of escaping. submit does
 * not wrap; its failure surfaces through the returned ListenableFuture.
 */
package com.quaronex.app.util;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class ThreadHelper {
    /**
     * Created on first post; the null check, lock and second check inside the lock let only one
     * Handler be built even when two threads race.
     */
    private static Handler mainHandler = null;
    /**
     * Cached pool: threads are created as needed and reused when idle, with no upper bound on
     * their count.
     */
    public static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

    public static void runIo(IoTask task) {
        executor.submit(new SafeIoRunnable(task));
    }

    public static void runAsync(Runnable runnable) {
        executor.submit(new SafeRunnable(runnable));
    }

    /**
     * delay is in milliseconds, as Handler.postDelayed expects.
     */
    public static void postDelayed(Runnable runnable, long delay) {
        if (mainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.postDelayed(new SafeDelayedRunnable(runnable), delay);
    }

    public static void postMain(Runnable runnable) {
        if (mainHandler == null) {
            synchronized (ThreadHelper.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(new SafePostedRunnable(runnable));
    }

    /**
     * Unlike the other entry points, exceptions from callable are not logged here; they surface
     * when the future is read.
     */
    public static <T> ListenableFuture<T> submit(Callable<T> callable) {
        return executor.submit(callable);
    }
}
