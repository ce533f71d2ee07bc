// Stand-in for the Datadog SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package com.datadog.android.core.configuration;

public class Credentials {
    public Credentials(String clientToken, String env, String variant, String rumApplicationId, String serviceName) {
    }
}
