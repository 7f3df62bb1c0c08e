/*
 * Supplies one WebViewFragment per configured URL and the matching titles, and remembers the last
 * fragment given to it in its three-argument b callback. MainActivity reads that remembered
 * fragment through getCurrentFragment, which is null until the callback first runs.
 */
package com.brivoza.channel9.pager;

import android.app.Activity;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.view.ViewGroup;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.web.WebViewFragment;

public class TitledPagerAdapter extends SavedStatePagerAdapter {

  private Activity activity;
  private i currentFragment;

  public TitledPagerAdapter(final n fm, final Activity activity) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int b() {
    // With drawerEnabled only one page exists, and drawer items load new URLs into it.
    if (AppConfig.drawerEnabled) {
      return 1;
    }
    return AppConfig.tabTitles.length;
  }

  @Override
  public CharSequence b(final int position) {
    // Nonzero Integer entries are read as string resource ids; any other entry is returned as a
    // String.
    Object resource = AppConfig.tabTitles[position];
    if (resource instanceof Integer && !resource.equals(0)) {
      return activity.getResources().getString(((Integer) resource).intValue());
    }
    return (String) resource;
  }

  @Override
  public void b(final ViewGroup container, final int position, final Object object) {
    // Only a different object replaces the remembered fragment; the parent is always called.
    if (getCurrentFragment() != object) {
      currentFragment = (i) object;
    }
    super.b(container, position, object);
  }

  public i getCurrentFragment() {
    return currentFragment;
  }

  @Override
  protected i createFragment(final int position) {
    WebViewFragment webViewFragment = WebViewFragment.newInstance(AppConfig.defaultUrls[position]);
    return webViewFragment;
  }

}
