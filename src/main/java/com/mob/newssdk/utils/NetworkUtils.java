/*
 * Classifies connectivity into the byte codes listed above getNetworkType. That method checks, in
 * order, for a null context, for any connected network, and for Wi-Fi. Only then does it map the
 * telephony network type into 2G, 3G or 4G. getNetworkTypeName turns the code into a label.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if (connectivityManager != null) {
            // A connected network of any kind makes the device count as online.
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                NetworkInfo[] infos = allNetworkInfo;
                int count = allNetworkInfo.length;

                for(int index = 0; index < count; ++index) {
                    NetworkInfo networkInfo = infos[index];
                    if (networkInfo.isConnected()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        NetworkInfo ni;
        try {
            // If the ConnectivityManager is null, this call throws, and the catch turns it into a
            // false result.
            ni = cm.getNetworkInfo(1);
        } catch (Exception e) {
            ni = null;
        }

        return ni != null ? ni.isConnected() : false;
    }
    /**
     * 1：2G移动网络
     * 2：3G移动网络
     * 3：4G移动网络
     * 4：WiFi网络
     * 5：无网络或其它网络
     * */
    public static byte getNetworkType(Context context) {
        if(context==null){
            return 5;
        }
        if (!isNetworkConnected(context)) {
            return 5;
        }
        if (isWifiConnected(context)) {
            return 4;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
            if (telephonyManager != null) {
                int networkType = 0;
                // From Android 11, reading the telephony network type requires READ_PHONE_STATE,
                // so the permission is checked first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Without the permission networkType stays 0, which falls to the default case
                    // and returns 5.
                    if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == 0) {
                        networkType = telephonyManager.getNetworkType();
                    }
                } else {
                    networkType = telephonyManager.getNetworkType();
                }
                // Example: a telephony type of 13 returns 3 ("4g"), 3 returns 2 ("3g"), and any
                // unlisted value returns 5.
                switch(networkType) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        return 1;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        return 2;
                    case 13:
                        return 3;
                    default:
                        return 5;
                }
            }
        } catch (Exception e) {
        }
        // Reached when the telephony manager is null or any call above throws.
        return 5;
    }

    public static String getNetworkTypeName(Context context) {
        byte type = getNetworkType(context);
        // Example: 4 gives "wifi", and 5 or any other value gives "unknown".
        return type == 1 ? "2g" : (type == 2 ? "3g" : (type == 3 ? "4g" : (type == 4 ? "wifi" : "unknown")));
    }
}
