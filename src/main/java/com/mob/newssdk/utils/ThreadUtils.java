/*
 * Posts runnables to the main thread through one lazily created Handler on the main looper. Both
 * post methods return the Handler's result, which is false when the looper is exiting.
 */
package com.mob.newssdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    private static final Object lock = new Object();
    private static Handler mainHandler;

    static {
        // 创建的线程池没有被保存和使用
        Executors.newFixedThreadPool(4, new ThreadFactory() {
            // The index starts at -1 and is incremented before use, so the first thread is named
            // "ThreadUtils: 0".
            private int index = -1;

            @Override
            public Thread newThread(Runnable r) {
                ++this.index;
                return new Thread(r, "ThreadUtils: " + index);
            }
        });
    }

    private static Handler getMainHandler() {
        // The lock makes concurrent first calls share one Handler.
        synchronized(lock) {
            if(mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }

            return mainHandler;
        }
    }

    public static boolean post(Runnable r) {
        return getMainHandler().post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return getMainHandler().postDelayed(r, delayMillis);
    }
}
