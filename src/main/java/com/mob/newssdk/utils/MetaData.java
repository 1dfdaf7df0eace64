/*
 * Reads the app's manifest meta-data through PackageManager.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaData {

    /** The application's manifest meta-data, null if it has none. */
    public static Bundle read(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name also yields null, so callers handle a single null case.
            return null;
        }
    }
}
