// Stand-in for androidx FragmentActivity: a plain Activity base (no fragment support); not the real library.
package androidx.fragment.app;

import android.app.Activity;

/**
 * getSupportFragmentManager is absent here, unlike the androidx class.
 */
public class FragmentActivity extends Activity {
    public FragmentActivity() {
    }
}
