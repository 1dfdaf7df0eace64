/*
 * Static holder for the application context set by init, which showMessage uses to post a short
 * toast to the main thread from any thread.
 */
package com.obsavo.star.store;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 持有 Application Context（MainApplication.onCreate 中初始化），并在主线程弹出提示
 */
public class AppContextProvider {
    private static Context context;

    public static void init(Context ctx) {
        // Keeping the application context rather than the given one avoids holding an Activity
        // alive.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void showMessage(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
