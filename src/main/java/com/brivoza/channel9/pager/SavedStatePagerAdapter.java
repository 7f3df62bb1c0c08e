/*
 * Adds fragment tracking to a pager adapter: each fragment it creates is kept in a SparseArray by
 * position and dropped when its page is removed. Saving packs the parent state, a page count and
 * each tracked fragment into one Bundle, and restoring reads that Bundle back in the same key
 * scheme to rebuild the map before handing the parent its state.
 */
package com.brivoza.channel9.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.s;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter that keeps track of the fragments it created and saves and restores them
 * together with its own state.
 */
public abstract class SavedStatePagerAdapter extends s {

  /**
   * Maps page position to the fragment currently created for it.
   */
  private SparseArray<i> fragments = new SparseArray<i>();

  private n fragmentManager;

  public SavedStatePagerAdapter(n fm) {
    super(fm);
    fragmentManager = fm;
  }

  /**
   * Will be called to create our fragment
   * @param position position of the fragment to be created
   * @return new fragment
   */
  protected abstract i createFragment(int position);

  @Override
  public i a(int position) {
    i fragment = createFragment(position);
    fragments.put(position, fragment);
    return fragment;
  }

  @Override
  public Parcelable a() {
    Parcelable parent = super.a();
    Bundle outState = new Bundle();
    outState.putParcelable("superState", parent);

    int size = fragments.size();
    outState.putInt("pages", size);

    // For fragments at positions 0 and 2, pages is 2, pageIndex:0 holds 0, pageIndex:1 holds 2,
    // and the fragments are passed under page:0 and page:2.
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        int position = fragments.keyAt(i);
        outState.putInt(pageIndexKey(i), position);
        i fragment = fragments.get(position);
        fragmentManager.a(outState, pageKey(position), fragment);
      }
    }
    return outState;
  }

  @Override
  public void a(Parcelable state, ClassLoader loader) {
    // Expects the Bundle built by the save method above; pageIndex entries give the positions
    // whose page keys are read back.
    Bundle savedState = (Bundle) state;
    int pages = savedState.getInt("pages");

    if (pages > 0) {

      for (int i = 0; i < pages; i++) {
        int position = savedState.getInt(pageIndexKey(i));
        i fragment = fragmentManager.a(savedState,
            pageKey(position));
        fragments.put(position, fragment);
      }
    }

    super.a(savedState.getParcelable("superState"), loader);
  }

  @Override
  public void a(ViewGroup container, int position, Object object) {
    // Removing only when present keeps the map matched to live pages.
    int index = fragments.indexOfKey(position);
    if (index >= 0) {
      fragments.remove(position);
    }

    super.a(container, position, object);
  }

  protected String pageIndexKey(int i) {
    return "pageIndex:" + i;
  }

  protected String pageKey(int i) {
    return "page:" + i;
  }
}
