// Stand-in for androidx FragmentActivity: hands on to the framework Activity (the app uses no Fragment API).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
