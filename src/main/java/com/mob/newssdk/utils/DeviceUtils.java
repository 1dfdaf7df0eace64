/*
 * Derives device identifiers and memoizes each one in a static field. getDeviceId prefers the
 * telephony device id and falls back to getUniqueId. getUniqueId loads a stored id, or hashes the
 * random id, the Android id and the build serial, then saves the result. getRandomDeviceId also
 * tries the telephony id and otherwise encodes 16 random bytes. getHashedDeviceId encodes whatever
 * random id was cached.
 */
package com.mob.newssdk.utils;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Random;

import news.device.DeviceIdStore;

/**
 * Ids are cached in static fields for the life of the process. AppContext must already hold a
 * context.
 */
public class DeviceUtils {

    private static String imei;
    private static String androidId;
    private static String hashedDeviceId;
    private static String randomDeviceId;
    private static String uniqueId;

    public static String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            String uid = DeviceIdStore.load();
            if (TextUtils.isEmpty(uid)) {
                // String concatenation turns a null part into the text "null" inside the hashed
                // input; saving the hash lets later processes reuse it even though its random part
                // would differ.
                uniqueId = buildHash(getRandomDeviceId(), getAndroidId(), Build.SERIAL);
                DeviceIdStore.save(uniqueId);
            } else {
                uniqueId = uid;
            }
        }

        return uniqueId;
    }

    public static String getDeviceId() {
        try {
            // Below API 23 hasPermission always returns true, so the telephony call is attempted
            // there without a runtime check.
            if (TextUtils.isEmpty(imei) && PermissionUtils.hasPermission(AppContext.get(), "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager)AppContext.get().getSystemService("phone");
                imei = telephonyManager.getDeviceId();
            }
            if (TextUtils.isEmpty(imei)) {
                imei = getUniqueId();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A telephony failure still ends on the unique id, so callers get an id instead of an
            // exception.
            if (TextUtils.isEmpty(imei)) {
                imei = getUniqueId();
            }
        }
        return imei;
    }

    public static String getRandomDeviceId() {
        try {
            if (TextUtils.isEmpty(randomDeviceId) && PermissionUtils.hasPermission(AppContext.get(), "android.permission.READ_PHONE_STATE")) {
                TelephonyManager telephonyManager = (TelephonyManager)AppContext.get().getSystemService("phone");
                randomDeviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no telephony id, 16 random bytes are encoded instead; the static field keeps this
        // value, so every later call in the process returns the same id.
        if (TextUtils.isEmpty(randomDeviceId)) {
            byte[] randomBytes = new byte[16];
            Random rnd = new Random();
            rnd.nextBytes(randomBytes);
            randomDeviceId = EncodeUtils.encodeBytes(randomBytes);
        }
        return randomDeviceId;
    }

    public static String getHashedDeviceId() {
        // Computed once from whatever getRandomDeviceId had cached at the first call.
        if (hashedDeviceId == null) {
            hashedDeviceId = EncodeUtils.encodeString(getRandomDeviceId());
        }

        return hashedDeviceId;
    }

    public static String getAndroidId() {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = Settings.Secure.getString(AppContext.get().getContentResolver(), "android_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null if the lookup failed, and the next call retries because the field is still
        // empty.
        return androidId;
    }

    private static String buildHash(String first, String second, String third) {
        return EncodeUtils.encodeString(first + second + third);
    }
}
