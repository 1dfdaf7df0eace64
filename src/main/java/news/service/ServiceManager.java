/*
 * Holds one shared instance, created eagerly, whose start() does nothing, so calling it has no
 * effect.
 */
package news.service;

/** The SDK runs no background service of its own: statistics go out through Telemetry. */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
