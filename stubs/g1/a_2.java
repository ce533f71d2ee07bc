// Stand-in for the Datadog-like logging SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package g1;

public enum a_2 {
    GRANTED
}
