// Not an SDK: the record of what the app handed to the stand-ins, one line per call, so that tests
// can see the app's effect on an outside service. A stand-in records; it answers nothing from here.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Recorded {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private Recorded() {
    }

    public static void add(String call) {
        calls.add(call);
    }

    /** Whether some recorded call starts with this text. */
    public static boolean has(String start) {
        for (String call : calls) {
            if (call.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
