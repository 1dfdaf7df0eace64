/*
 * Process-wide holder for the options and context passed to its two init methods; each init
 * replaces only its own field.
 */
package com.mob.newssdk;

import android.content.Context;

/** Holds the options and the application context the SDK was started with. */
public class CoreManager {

    private NewsOptions options;
    private Context context;

    /**
     * The holder class is initialised on the first getInstance, so the instance is created lazily
     * and exactly once.
     */
    private static class InstanceHolder {
        private static final CoreManager INSTANCE = new CoreManager();
    }

    public static CoreManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(NewsOptions options) {
        this.options = options;
    }

    public void init(Context context) {
        this.context = context;
    }
}
