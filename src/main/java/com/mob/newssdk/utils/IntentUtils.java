/*
 * Tests and opens URIs through activity intents. openUri launches a VIEW intent only when
 * canOpenUri finds a non-web scheme with a matching activity, so http and https links always
 * return false. dial starts the dialer when one resolves.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public class IntentUtils {

    public static boolean canOpenUri(String uri) {
        // canOpenUri is true only for schemes other than http and https that at least one activity
        // can handle, e.g. a tel: URI with a dialer installed.
        if(!TextUtils.equals("http", Uri.parse(uri).getScheme()) && !TextUtils.equals("https", Uri.parse(uri).getScheme())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(uri));
            List list = AppContext.get().getPackageManager().queryIntentActivities(intent, 65536);
            return list.size() > 0;
        } else {
            return false;
        }
    }

    public static boolean dial(Context context, String uri) {
        try {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(uri));
            if(intent.resolveActivity(AppContext.get().getPackageManager()) != null) {
                context.startActivity(intent);
            }

            // Returns true even when no dialer resolved and nothing started; it returns false only
            // when an exception is thrown.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isTelUri(String uri) {
        // A null or empty uri returns false without being parsed.
        return TextUtils.isEmpty(uri)?false:TextUtils.equals("tel", Uri.parse(uri).getScheme());
    }

    public static boolean openUri(Context context, String uri) {
        if(!TextUtils.isEmpty(uri) && canOpenUri(uri)) {
            try {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
