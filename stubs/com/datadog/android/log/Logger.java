// Stand-in for the Datadog SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package com.datadog.android.log;

import org.json.JSONObject;

public class Logger {
    // The app's setting calls keep their obfuscated names (g, e, d, f): which setting each one is
    // is not known.
    public static class Builder {
        public Builder g(boolean enabled) {
            return this;
        }

        public Builder e(boolean enabled) {
            return this;
        }

        public Builder d(boolean enabled) {
            return this;
        }

        public Builder f(String name) {
            return this;
        }

        public Logger build() {
            return new Logger();
        }
    }

    public void addAttribute(String key, JSONObject value) {
    }

    // error
    public void e(String message) {
    }

    // warn
    public void w(String message) {
    }
}
