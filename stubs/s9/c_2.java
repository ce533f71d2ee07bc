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
        standin.Recorded.add("Helpshift.handlePush " + pushData);
    }

    public static void d(String pushToken) {
        standin.Recorded.add("Helpshift.registerPushToken " + pushToken);
    }

    // The conversation the app opened, with the data it handed over.
    public static Map<String, Object> conversation;

    public static void g(Activity activity, Map<String, Object> config) {
        conversation = config;
        standin.Recorded.add("Helpshift.showConversation");
    }
}
