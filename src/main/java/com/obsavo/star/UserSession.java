/*
 * Holds a user id and access token in static, process-wide mutable fields, both starting empty.
 */
package com.obsavo.star;

public class UserSession {
    public static String userId = "";
    public static String accessToken = "";
}
