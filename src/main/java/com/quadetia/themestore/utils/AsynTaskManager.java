/*
 * Has two entry points. execute hands a task to a shared pool of four threads, so at most four
 * tasks run at once and the rest queue. postToMain queues a task on the main looper, and the
 * managers use it to deliver results there in the order they were posted.
 */
package com.quadetia.themestore.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the store's network and disk work on background threads and hands results back to the
 * main thread.
 */
public class AsynTaskManager {

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    public interface ImageLoadCallBack {
        /** Asked on the main thread once the image has arrived: is it still shown somewhere? */
        boolean isNeedToDecode(String url);

        void onImageLoadSuccess(String url, Bitmap bitmap);

        void onImageLoadFailed(String url, String reason);

        /** Names the caller, so that its pending callbacks can be dropped together. */
        String getCaller();
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public static void postToMain(Runnable task) {
        // A new Handler is made on each call, but all of them are bound to the main looper, so
        // tasks still run in the order posted.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
