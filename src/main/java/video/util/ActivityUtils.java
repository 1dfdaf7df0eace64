/*
 * Treats an Activity as alive only when it is neither finishing nor destroyed.
 */
package video.util;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isAlive(Activity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }
}
