// Stand-in for the Datadog-like logging SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package y0;

import org.json.JSONObject;

public class a_2 {
    public static class a_3 {
        public a_3 g(boolean enabled) {
            return this;
        }

        public a_3 e(boolean enabled) {
            return this;
        }

        public a_3 d(boolean enabled) {
            return this;
        }

        public a_3 f(String name) {
            return this;
        }

        public a_2 a() {
            return new a_2();
        }
    }

    public void a(String key, JSONObject value) {
    }

    public void b(String message) {
    }

    public void h(String message) {
    }
}
