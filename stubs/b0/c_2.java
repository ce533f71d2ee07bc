// Stand-in for the Datadog-like logging SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package b0;

public class c_2 {
    public c_2(String clientToken, String env, String variant, String rumApplicationId, String serviceName) {
    }
}
