/*
 * Counts countdown starts: each call reads the stored int and writes it back plus one.
 */
package com.obsavo.star.store;

/**
 * 记录倒计时开始的次数
 */
public class ActionTracker {
    public static final String COUNTDOWN_START = "countdown_start";

    public static void trackCountdownStart() {
        PrefsHelper.putInt(COUNTDOWN_START, PrefsHelper.getInt(COUNTDOWN_START) + 1);
    }
}
