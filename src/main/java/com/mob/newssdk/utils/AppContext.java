/*
 * Stores the application context of whatever context init receives; get returns null before init.
 */
package com.mob.newssdk.utils;

import android.content.Context;

public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
