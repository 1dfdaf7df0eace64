/*
 * Reports a permission as held below API 23 or for a null context, and otherwise asks
 * checkSelfPermission.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.os.Build;

public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < 23 || context == null || context.checkSelfPermission(permission) == 0;
    }

}
