package news.report;

import com.mob.newssdk.utils.Telemetry;

import java.util.ArrayList;
import java.util.List;

/** Collects the statistics events until Telemetry posts them. */
public class EventReporter {

    private static final List<Integer> events = new ArrayList<>();

    public static void report(int event) {
        synchronized (events) {
            events.add(event);
        }
        Telemetry.flush();
    }

    public static List<Integer> drain() {
        synchronized (events) {
            List<Integer> drained = new ArrayList<>(events);
            events.clear();
            return drained;
        }
    }
}
