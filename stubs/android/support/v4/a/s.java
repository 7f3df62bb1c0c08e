package android.support.v4.a;

import android.app.Fragment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's FragmentStatePagerAdapter: each page is a fragment that it
 * adds through the FragmentManager into the pager, under a tag of the pager and position, so that a
 * page the FragmentManager restored after a recreate is used again rather than added twice.
 */
public abstract class s {
    private final n fragmentManager;

    public s(n fm) {
        fragmentManager = fm;
    }

    /** The fragment of a new page. */
    public abstract i a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The page's title. */
    public CharSequence b(int position) {
        return null;
    }

    /** The pages live in the FragmentManager, which saves them itself: no state of its own. */
    public Parcelable a() {
        return null;
    }

    public void a(Parcelable state, ClassLoader loader) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "pager:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = a(position);
            fragmentManager.manager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
        }
        return fragment;
    }

    /** Removes the page's fragment. */
    public void a(ViewGroup container, int position, Object object) {
        // The fragment is removed without saving its state, unlike FragmentStatePagerAdapter,
        // which keeps it and restores it when the page is created again.
        fragmentManager.manager.beginTransaction().remove((Fragment) object).commitNow();
    }

    /** Tells which page is shown. */
    public void b(ViewGroup container, int position, Object object) {
    }

    public boolean isViewFromObject(View view, Object object) {
        return object != null && ((Fragment) object).getView() == view;
    }
}
