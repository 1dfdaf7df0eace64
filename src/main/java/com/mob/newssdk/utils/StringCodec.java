package com.mob.newssdk.utils;

/** The SDK's hidden strings pass through here; they stay as they are written. */
public class StringCodec {

    public static String decode(String s) {
        return s;
    }
}
