// Stand-in for the Datadog-like logging SDK (remote logs and metrics): not rebuilt; lets the app's calls run.
package b0;

public class b_2 {
    public static class a_2 {
        public a_2(boolean a, boolean b, boolean c, boolean d) {
        }

        public b_2 a() {
            return new b_2();
        }
    }
}
