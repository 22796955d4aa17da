/*
 * Dispatches work in two ways: y() and e() hand it to one shared cached thread pool, and z() posts
 * it to the Android main looper.
 */
package com.bytedance.msdk.e.ul;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs work off the caller's thread, or posts it to the Android main thread.
 */
public final class w_2 {
    /**
     * A cached pool starts a new thread whenever none is idle, so tasks do not queue behind each
     * other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private w_2() {
    }

    public static void y(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void z(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> Future<T> e(Callable<T> callable) {
        return EXECUTOR.submit(callable);
    }
}
