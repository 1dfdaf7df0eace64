/*
 * Ordered request parameters: insertion order is kept, and putting an existing key replaces its
 * value in place.
 */
package news.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public Set<Map.Entry<String, String>> entries() {
        // Returns the live entry view, not a copy.
        return values.entrySet();
    }
}
