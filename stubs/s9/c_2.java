// Stand-in for the Helpshift SDK (customer support service): not rebuilt; lets the app's calls run.
package s9;

import android.app.Activity;
import android.app.Application;

import com.helpshift.HelpshiftInstallException;
import com.helpshift.UnsupportedOSVersionException;

import java.util.Map;

public class c_2 {
    public static void c(Application application, String platformId, String domain, Map<String, Object> config)
            throws UnsupportedOSVersionException, HelpshiftInstallException {
    }

    public static void b(Map<String, String> pushData) {
    }

    public static void d(String pushToken) {
    }

    public static void g(Activity activity, Map<String, Object> config) {
    }
}
