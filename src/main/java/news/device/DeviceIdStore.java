/*
 * Reads and writes the unique id under the unique_id key through SpUtils, using the SDK's app
 * context.
 */
package news.device;

import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.SpUtils;

/** Keeps the device's unique id across launches. */
public class DeviceIdStore {

    private static final String KEY = "unique_id";

    public static String load() {
        // null is passed as the default for a missing value.
        return SpUtils.getString(AppContext.get(), KEY, null);
    }

    public static void save(String id) {
        SpUtils.putString(AppContext.get(), KEY, id);
    }
}
