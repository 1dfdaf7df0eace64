/*
 * Calls ContextWrapper's protected attachBaseContext by reflection, so an Activity built outside
 * the framework gets the given context as its base.
 */
package d2.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * Makes an Activity created with {@code new Activity()} usable as a Context by an ad SDK: it gets
 * the given context as its base.
 */
public class SdkBootstrap {

    public static void start(Activity activity, String name, Context context, boolean accessible) {
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(accessible);
            // Any failure, such as denied access or a base that is already attached, is swallowed.
            attach.invoke(activity, context);
        } catch (Exception ignored) {
        }
    }
}
