// Stand-in for the Firebase SDK (analytics, crash reports, remote config, push): not rebuilt; lets the app's calls run.
package v8;

public class j_2 {
    public static class b_2 {
        public b_2 d(long minimumFetchIntervalSeconds) {
            return this;
        }

        public j_2 c() {
            return new j_2();
        }
    }
}
