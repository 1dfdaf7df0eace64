/*
 * Forwards exposure, click and close events to the event reporter as codes 0, 1 and 2; a click
 * with a zero argument is dropped, and other clicks also go to the click tracker.
 */
package com.mob.newssdk;

import news.report.EventReporter;

public class NewsStatistics {

    // 埋点上报（曝光）
    public static void reportExpose() {
        EventReporter.report(0);
    }

    // 埋点上报（点击）
    public static void reportClick(int width) {
        if (width == 0) {
            return;
        }
        EventReporter.report(1);
        ClickTracker.getInstance().track(width);
    }

    // 埋点上报（关闭）
    public static void reportClose() {
        EventReporter.report(2);
    }

}
