/*
 * Toggles full screen by changing two window flag bits: enterFullScreen sets bit 1024 in the
 * attributes and adds flag 512, and exitFullScreen clears both.
 */
package com.mob.newssdk.utils;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

    public static void exitFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // -1025 is ~1024 in two's complement, so this clears exactly the 1024 bit and keeps every
        // other flag.
        attrs.flags &= -1025;
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().clearFlags(512);
    }

    public static void enterFullScreen(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        attrs.flags |= 1024;
        // The changed attributes take effect only once they are written back with setAttributes.
        activity.getWindow().setAttributes(attrs);
        activity.getWindow().addFlags(512);
    }

}
