package android.support.v7.b.a;

import com.brivoza.channel9.R;

/** Stand-in for appcompat's R.style: the style aapt makes from stubs/res. */
public final class i {
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = R.style.Base_Widget_AppCompat_DrawerArrowToggle;
}
