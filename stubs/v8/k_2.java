// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package v8;

public class k_2 {
    // Never made here: remote config holds no values.
    public String a() {
        return "";
    }
}
