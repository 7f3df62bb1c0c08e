package android.support.b;

import android.content.Context;

/** Stand-in for the support library's MultiDex. */
public class a {
    /** install: nothing to do, as the runtimes this app runs on load every dex file themselves. */
    public static void a(Context context) {
    }
}
