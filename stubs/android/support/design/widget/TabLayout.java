package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the design library's TabLayout: a row of tabs, one per page of the pager, the
 * selected one underlined in the indicator colour.
 */
public class TabLayout extends LinearLayout {

    /** OnTabSelectedListener: {@code a} selected, {@code b} unselected, {@code c} reselected. */
    public interface b {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    /** A tab. */
    public class e {
        private final TextView view;
        private final int position;

        e(int position, CharSequence text) {
            this.position = position;
            view = new TextView(getContext());
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(v -> select(this));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        /** The tab's position. */
        public int c() {
            return position;
        }

        /** Sets the tab's icon. */
        public e c(int iconId) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconId, 0, 0);
            return this;
        }
    }

    private final List<e> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private e selected;
    private b listener;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicator.setColor(Color.WHITE);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    /** One tab per page, titled by the adapter; a tab switches the pager to its page. */
    public void setupWithViewPager(final ViewPager pager) {
        // No page change listener is added to the pager, unlike the design library's TabLayout, so
        // calling setCurrentItem on the pager moves neither the tab selection nor the indicator.
        removeAllViews();
        tabs.clear();
        for (int position = 0; position < pager.getAdapter().b(); position++) {
            tabs.add(new e(position, pager.getAdapter().b(position)));
        }
        // An adapter with zero pages makes this get throw IndexOutOfBoundsException, whereas the
        // design library's TabLayout simply has no tabs.
        selected = tabs.get(pager.getCurrentItem());
        listener = new b() {
            @Override
            public void a(e tab) {
                pager.setCurrentItem(tab.c());
            }

            @Override
            public void b(e tab) {
            }

            @Override
            public void c(e tab) {
            }
        };
    }

    public void setOnTabSelectedListener(b listener) {
        this.listener = listener;
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab at this index. */
    public e a(int index) {
        return tabs.get(index);
    }

    private void select(e tab) {
        e previous = selected;
        selected = tab;
        invalidate();
        if (listener == null) {
            return;
        }
        if (tab == previous) {
            listener.c(tab);
            return;
        }
        if (previous != null) {
            listener.b(previous);
        }
        listener.a(tab);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - height, selected.view.getRight(),
                    getHeight(), indicator);
        }
    }
}
