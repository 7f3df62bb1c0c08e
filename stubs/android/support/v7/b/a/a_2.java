package android.support.v7.b.a;

import com.brivoza.channel9.R;

/** Stand-in for appcompat's R.attr: the attribute aapt makes from stubs/res. */
public final class a_2 {
    public static final int drawerArrowStyle = R.attr.drawerArrowStyle;
}
