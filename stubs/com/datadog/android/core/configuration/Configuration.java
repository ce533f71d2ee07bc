// Stand-in for the Datadog SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package com.datadog.android.core.configuration;

public class Configuration {
    public static class Builder {
        public Builder(boolean logsEnabled, boolean tracesEnabled, boolean crashReportsEnabled, boolean rumEnabled) {
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
