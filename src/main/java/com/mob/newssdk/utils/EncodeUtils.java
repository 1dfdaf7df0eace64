/*
 * Hex helpers; encodeString passes an MD5 digest to encodeBytes.
 */
package com.mob.newssdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

    /** Lower-case hex of the bytes. */
    public static String encodeBytes(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff makes the byte unsigned, so -1 prints as ff rather than ffffffff,
            // and each byte gives exactly two digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Hex of the MD5 of the string's UTF-8 bytes. */
    public static String encodeString(String s) {
        try {
            // An MD5 digest is 16 bytes, so the result is always 32 lower-case hex characters.
            return encodeBytes(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
