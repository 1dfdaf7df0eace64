/*
 * Static wrappers over one private SharedPreferences file, whose name is read from prefsName on
 * each call. Every write opens its own editor and commits synchronously, returning whether the
 * commit succeeded, so a run of puts becomes separate writes. Every read falls back to a default
 * for its type. AppContextProvider must supply a context before any call.
 */
package com.obsavo.star.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences帮助类
 */
public class PrefsHelper {

    /**
     * Read on every call, so reassigning it sends later reads and writes to another preferences
     * file without moving what was already stored.
     */
    public static String prefsName = "jdx";

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // commit writes on the calling thread and reports whether the change reached storage.
        return editor.commit();
    }

    public static String getString(String key) {
        // A missing key yields null, while a value stored under the key with another type makes
        // SharedPreferences throw ClassCastException.
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(String key) {
        // An absent key reads as 0, the same as a stored 0.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defaultValue) {
        return AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(String key) {
        // An absent key reads as -1, unlike getInt's 0, so in UserSession a never-saved id reads
        // -1 but a cleared one reads 0.
        return getLong(key, -1L);
    }

    public static long getLong(String key, long defaultValue) {
        return AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static boolean putFloat(String key, float value) {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public static float getFloat(String key) {
        return getFloat(key, -1.0F);
    }

    public static float getFloat(String key, float defaultValue) {
        return AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void clear() {
        SharedPreferences.Editor editor = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        // Removes every key in this file, including keys written by other classes.
        editor.clear();
        // The commit result is discarded, so callers cannot see a failed clear.
        editor.commit();
    }
}
