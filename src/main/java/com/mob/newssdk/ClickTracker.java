/*
 * Process-wide click buffer: track appends under the instance lock, and drain hands back the
 * contents and empties the buffer in one locked step.
 */
package com.mob.newssdk;

import java.util.ArrayList;
import java.util.List;

/** Collects the clicked values until Telemetry posts them. */
public class ClickTracker {

    private static final ClickTracker INSTANCE = new ClickTracker();
    private final List<Integer> clicks = new ArrayList<>();

    public static ClickTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(int value) {
        clicks.add(value);
    }

    public synchronized List<Integer> drain() {
        // A copy is returned, so values tracked after drain go into the next batch.
        List<Integer> drained = new ArrayList<>(clicks);
        clicks.clear();
        return drained;
    }
}
