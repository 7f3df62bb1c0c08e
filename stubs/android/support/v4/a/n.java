package android.support.v4.a;

import android.app.FragmentManager;
import android.os.Bundle;

/** Stand-in for the support library's FragmentManager, on the activity's framework one. */
public class n {
    public final FragmentManager manager;

    public n(FragmentManager manager) {
        this.manager = manager;
    }

    public i a(int id) {
        // A found fragment that is not an i throws ClassCastException here.
        return (i) manager.findFragmentById(id);
    }

    public void a(Bundle bundle, String key, i fragment) {
        manager.putFragment(bundle, key, fragment);
    }

    public i a(Bundle bundle, String key) {
        return (i) manager.getFragment(bundle, key);
    }
}
