/*
 * A ViewPager with only the inflation constructor, so it can be declared in a layout XML but not
 * created in code with a Context alone.
 */
package com.brivoza.channel9.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the main screen.
 */
public class SwipeableViewPager extends ViewPager {
    public SwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
