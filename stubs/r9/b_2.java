// Stand-in for a library map helper that the Datadog-like SDK's calls use: makes a one-entry map.
package r9;

import java.util.Collections;
import java.util.Map;

public class b_2 {
    public static Map<String, String> a(String key, String value) {
        return Collections.singletonMap(key, value);
    }
}
