/*
 * Declares two string key constants named for a login phone and password.
 */
package com.obsavo.star;

public class LoginConstants {
    public static final String PHONE_KEY = "loging_phone";
    public static final String PASSWORD_KEY = "login_password";
}
