/*
 * Queues integer statistics events in one shared list and posts Telemetry.flush to the main thread
 * after each report; drain returns the queued events and empties the list.
 */
package news.report;

import android.os.Handler;
import android.os.Looper;

import com.mob.newssdk.utils.Telemetry;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the statistics events until Telemetry posts them; the post follows on the main thread,
 * so the value that a click's caller tracks after reporting it goes with the same post.
 */
public class EventReporter {

    private static final List<Integer> events = new ArrayList<>();

    public static void report(int event) {
        // The list is also the lock that drain uses, so an event added at the same time as a drain
        // ends up entirely in that batch or entirely in the next one.
        synchronized (events) {
            events.add(event);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Telemetry.flush();
            }
        });
    }

    public static List<Integer> drain() {
        synchronized (events) {
            List<Integer> drained = new ArrayList<>(events);
            events.clear();
            return drained;
        }
    }
}
