/*
 * Treats null, zero length and the String "null" as empty; a non-String CharSequence holding
 * "null" is not empty, because String.equals needs a String.
 */
package com.mob.newssdk.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

}
