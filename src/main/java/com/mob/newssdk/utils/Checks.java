/*
 * Guards: a null value throws IllegalArgumentException and a false condition throws
 * IllegalStateException, each carrying the given message.
 */
package com.mob.newssdk.utils;

public class Checks {

    public static void requireValid(Object o, String msg) {
        if (o == null) {
            throw new IllegalArgumentException(msg);
        }
    }

    public static void require(boolean cond, String msg) {
        if (!cond) {
            throw new IllegalStateException(msg);
        }
    }
}
