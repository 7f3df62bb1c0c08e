package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.a.s;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's ViewPager, without the swipe gesture: shows one page at a
 * time, keeps the pages within the offscreen limit alive, and saves and restores the adapter's
 * state with its own.
 */
public class ViewPager extends FrameLayout {
    private final SparseArray<Object> pages = new SparseArray<>();
    private s adapter;
    private int current;
    private int offscreenPageLimit = 1;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(s adapter) {
        this.adapter = adapter;
        // A null adapter throws here inside populate(), unlike ViewPager, which accepts null to
        // clear its pages.
        populate();
    }

    public s getAdapter() {
        return adapter;
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(limit, 1);
        populate();
    }

    public void setCurrentItem(int item) {
        // The item is stored without clamping, unlike ViewPager, which keeps it between 0 and the
        // page count minus one.
        current = item;
        populate();
    }

    public int getCurrentItem() {
        return current;
    }

    private void populate() {
        for (int position = 0; position < adapter.b(); position++) {
            Object page = pages.get(position);
            boolean keep = Math.abs(position - current) <= offscreenPageLimit;
            if (keep && page == null) {
                pages.put(position, adapter.instantiateItem(this, position));
            } else if (!keep && page != null) {
                pages.remove(position);
                adapter.a(this, position, page);
            }
        }
        adapter.b(this, current, pages.get(current));
        showCurrent();
    }

    private void showCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(adapter.isViewFromObject(child, pages.get(current)) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("view", super.onSaveInstanceState());
        state.putParcelable("adapter", adapter.a());
        state.putInt("current", current);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("view"));
        adapter.a(bundle.getParcelable("adapter"), getClass().getClassLoader());
        setCurrentItem(bundle.getInt("current"));
    }
}
