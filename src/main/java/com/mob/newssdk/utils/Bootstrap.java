/*
 * start has no body, so calling it changes nothing.
 */
package com.mob.newssdk.utils;

/** Nothing to prepare at start beyond what NewsSdkManager.initialize does itself. */
public class Bootstrap {

    public static void start() {
    }
}
