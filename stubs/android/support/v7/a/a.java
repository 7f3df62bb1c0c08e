package android.support.v7.a;

import android.app.ActionBar;

/** Stand-in for the support library's ActionBar, on the framework's. */
public class a {
    private final ActionBar bar;

    public a(ActionBar bar) {
        this.bar = bar;
    }

    /** hide. */
    public void b() {
        bar.hide();
    }

    /** setDisplayHomeAsUpEnabled. */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setTitle. */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }
}
