// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package v8;

// One remote-config value.
public class k_2 {
    private final String value;

    public k_2(String value) {
        this.value = value;
    }

    // asString
    public String a() {
        return value;
    }
}
