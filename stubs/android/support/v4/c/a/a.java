package android.support.v4.c.a;

import android.graphics.drawable.Drawable;

/** Stand-in for the support library's DrawableCompat. */
public class a {
    /** getLayoutDirection. */
    public static int g(Drawable drawable) {
        // Calls the API 23 method on every release, unlike DrawableCompat, which returns
        // left-to-right below API 17.
        return drawable.getLayoutDirection();
    }
}
