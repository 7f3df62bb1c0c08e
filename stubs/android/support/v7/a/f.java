package android.support.v7.a;

import android.app.Activity;
import android.support.v4.a.n;
import android.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity, on the framework's Activity: the Toolbar
 * becomes the framework action bar.
 */
public class f extends Activity {

    /** setSupportActionBar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** getSupportFragmentManager. */
    public n f() {
        // Builds a new n from the framework fragment manager on every call, where
        // AppCompatActivity returns its support manager.
        return new n(getFragmentManager());
    }

    /** getSupportActionBar. */
    public a g() {
        return new a(getActionBar());
    }
}
