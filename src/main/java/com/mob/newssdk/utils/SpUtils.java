/*
 * Reads and writes single values in SharedPreferences files, using the file "bloom_ad" when no
 * name is given. putValue picks the editor call from the runtime type of the value and removes the
 * key when the value is null. getValue picks the getter from the type of the default, so the
 * default decides which type is read. The typed helpers all delegate to these two.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

public class SpUtils {

    public static void putValue(Context mContext, String key, Object value) {
        putValue("bloom_ad", mContext, key, value);
    }

    public static void putValue(String name, Context mContext, String key, Object value) {
        SharedPreferences preferences = mContext.getSharedPreferences(name, 0);
        SharedPreferences.Editor editor = preferences.edit();
        // A value of any other type, e.g. a Double, matches no branch, so apply() commits an empty
        // edit and nothing is stored.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else if (value instanceof Set) {
            if (Build.VERSION.SDK_INT >= 11) {
                editor.putStringSet(key, (Set)value);
            }
        } else if (value == null) {
            editor.remove(key);
        }

        // apply() makes the change visible to readers at once and writes it to disk
        // asynchronously.
        editor.apply();
    }

    public static Object getValue(String name, Context mContext, String key, Object defaultObject) {
        SharedPreferences preferences = mContext.getSharedPreferences(name, 0);
        Object obj = null;
        // Reading a key that was stored with a different type from the default's makes the getter
        // throw ClassCastException.
        if (defaultObject instanceof String) {
            obj = preferences.getString(key, (String)defaultObject);
        } else if (defaultObject instanceof Integer) {
            obj = preferences.getInt(key, (Integer)defaultObject);
        } else if (defaultObject instanceof Boolean) {
            obj = preferences.getBoolean(key, (Boolean)defaultObject);
        } else if (defaultObject instanceof Float) {
            obj = preferences.getFloat(key, (Float)defaultObject);
        } else if (defaultObject instanceof Long) {
            obj = preferences.getLong(key, (Long)defaultObject);
        } else if (defaultObject == null) {
            // A null default reads the key as a String.
            obj = preferences.getString(key, null);
        }

        // A default of any other type returns null.
        return obj;
    }

    public static String getString(Context context, String key, String defValue) {
        return (String)getValue("bloom_ad", context, key, defValue);
    }

    public static void putString(String name, Context context, String key, String data) {
        putValue(name, context, key, data);
    }

    public static void putString(Context context, String key, String data) {
        putString("bloom_ad", context, key, data);
    }

    public static int getInt(String name, Context context, String key, int defValue) {
        // The int default boxes to Integer, so getValue takes the Integer branch and the unboxing
        // cannot meet null.
        return (Integer)getValue(name, context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getInt("bloom_ad", context, key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getLong("bloom_ad", context, key, defValue);
    }

    public static long getLong(String name, Context context, String key, long defValue) {
        Object value = getValue(name, context, key, defValue);
        return value != null && value instanceof Long ? (Long)value : 0L;
    }

    public static void putInt(Context context, String key, int vlue) {
        putInt("bloom_ad", context, key, vlue);
    }

    public static void putLong(Context context, String key, long vlue) {
        putLong("bloom_ad", context, key, vlue);
    }

    public static void putInt(String name, Context context, String key, int vlue) {
        putValue(name, context, key, vlue);
    }

    public static void putLong(String name, Context context, String key, long vlue) {
        putValue(name, context, key, vlue);
    }

    public static void clear(Context context) {
    }
}
