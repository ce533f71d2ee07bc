// Stand-in for the Datadog-like logging SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package a0;

import android.content.Context;

import java.util.Map;

public class b_2 {
    public static void b(Context context, b0.c_2 credentials, b0.b_2 configuration, g1.a_2 trackingConsent) {
    }

    public static void d(String id, String name, String email, Map<String, ?> extraInfo) {
    }
}
