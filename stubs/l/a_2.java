// Stand-in for a compiler-made helper that the app's dead message cases call: does nothing.
package l;

public class a_2 {
    public static void a(Object value) {
    }
}
