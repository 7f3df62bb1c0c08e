/*
 * Drives MainActivity through Robolectric to check the launch layout, tab and drawer navigation,
 * interstitial pacing, pull to refresh, recreation and the AppConfig switches that hide bars and
 * items. Each test sets AppConfig before launch because the activity reads the flags when it is
 * built, and AppTest restores them afterwards. Native graphics mode lets the drawing tests compare
 * real pixels of the navigation icon.
 */
package com.brivoza.channel9.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.AppTest;
import com.brivoza.channel9.R;
import com.brivoza.channel9.web.WebViewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends AppTest {

    @Test
    public void launchShowsTheTabsLoadsTheirPagesAndAsksForLocation() {
        MainActivity activity = launch();
        // Two tabs show the configured titles, each page loads its default URL, and the first page
        // is current.
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Sports", ((TextView) activity.tabLayout.getChildAt(0)).getText().toString());
        assertEquals("Watch Live", ((TextView) activity.tabLayout.getChildAt(1)).getText().toString());
        List<WebViewFragment> pages = pages(activity);
        assertEquals(AppConfig.defaultUrls[0], loadedUrl(pages.get(0)));
        assertEquals(AppConfig.defaultUrls[1], loadedUrl(pages.get(1)));
        assertSame(pages.get(0), activity.getCurrentWebFragment());

        // The location explanation is the latest dialog at launch; the fine-location permission is
        // requested only after its positive button is clicked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.common_permission_explaination), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void tabSelectionSwitchesPagesAndCountsTowardTheInterstitial() {
        MainActivity activity = launch();
        List<WebViewFragment> pages = pages(activity);
        activity.tabLayout.getChildAt(1).performClick();
        // A tab click makes its page current and VISIBLE and sets the other page to GONE.
        assertSame(pages.get(1), activity.getCurrentWebFragment());
        assertEquals(View.VISIBLE, pages.get(1).rootView.getVisibility());
        assertEquals(View.GONE, pages.get(0).rootView.getVisibility());

        // selection % 2 alternates tabs, so every click changes the tab. After 21 clicks no
        // interstitial has shown, the 22nd click shows one, and 21 more clicks bring the count to
        // two.
        for (int selection = 2; selection <= 21; selection++) {
            activity.tabLayout.getChildAt(selection % 2).performClick();
        }
        idle();
        assertEquals(0, interstitialsShown());
        activity.tabLayout.getChildAt(0).performClick();
        idle();
        assertEquals(1, interstitialsShown());
        for (int selection = 23; selection <= 43; selection++) {
            activity.tabLayout.getChildAt(selection % 2).performClick();
        }
        idle();
        assertEquals(2, interstitialsShown());
    }

    @Test
    public void drawerModeShowsOnePageAndLoadsTheChosenRow() {
        // Set before launch, since the flag takes effect when the activity is built.
        AppConfig.drawerEnabled = true;
        MainActivity activity = launch();
        assertEquals(1, pages(activity).size());
        assertEquals(View.GONE, activity.tabLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_header_container).getVisibility());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Drawable arrow = activity.toolbar.getNavigationIcon();
        // The navigation icon must be an android.support.v7.d.a.b; its look with the drawer closed
        // is kept for comparison.
        assertTrue(arrow instanceof android.support.v7.d.a.b);
        Bitmap closedArrow = draw(arrow);
        navigationButton(activity).performClick();
        assertTrue(drawer.isDrawerOpen());
        // A new b with the same bounds and c(1f) gives the expected open look; the icon must now
        // draw the same as it and no longer as it did while closed.
        android.support.v7.d.a.b openArrow = new android.support.v7.d.a.b(activity.toolbar.getContext());
        openArrow.setBounds(arrow.getBounds());
        openArrow.c(1f);
        assertTrue(draw(openArrow).sameAs(draw(arrow)));
        assertFalse(closedArrow.sameAs(draw(arrow)));

        ListView list = activity.findViewById(R.id.drawerList);
        assertEquals("Sports", list.getAdapter().getItem(0));
        assertEquals("Watch Live", list.getAdapter().getItem(1));
        // The click goes through the adapter's row view, so the list's item-click listener runs as
        // it would for a tap.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(AppConfig.defaultUrls[1], loadedUrl(activity.getCurrentWebFragment()));
        assertFalse(drawer.isDrawerOpen());
        // The chosen row takes the drawerSelectedItem colour, and choosing it closes the drawer.
        assertEquals(activity.getColor(R.color.drawerSelectedItem), rowColor(list, 1));

        // An external URL in row 0 starts another app instead of loading, and the highlight stays
        // on row 1.
        AppConfig.defaultUrls[0] = "market://details?id=other.app";
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=other.app", started.getDataString());
        assertEquals(activity.getColor(R.color.drawerSelectedItem), rowColor(list, 1));
    }

    @Test
    public void drawerHeaderHidesAndTheDrawerStaysLockedWithoutFlagA() {
        AppConfig.hideDrawerHeader = true;
        AppConfig.drawerEnabled = true;
        // With hideDrawerHeader set, the header container is GONE.
        assertEquals(View.GONE, launch().findViewById(R.id.nav_header_container).getVisibility());

        // Without drawerEnabled the drawer is locked, so openDrawer leaves it closed.
        AppConfig.drawerEnabled = false;
        DrawerLayout drawer = launch().findViewById(R.id.drawer_layout);
        drawer.openDrawer();
        assertFalse(drawer.isDrawerOpen());
    }

    @Test
    public void pullToRefreshReloadsThePage() {
        WebViewFragment page = pages(launch()).get(0);
        // One pull reloads the WebView once, and the spinner keeps running because no load reaches
        // 100.
        pull(page);
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
        assertTrue(page.swipeRefreshLayout.isRefreshing());

        // With the flag off the layout is disabled, and the same pull reloads nothing.
        AppConfig.pullToRefreshEnabled = false;
        page = pages(launch()).get(0);
        assertFalse(page.swipeRefreshLayout.isEnabled());
        pull(page);
        assertEquals(0, shadowOf(page.webView).getReloadInvocations());
    }

    @Test
    public void recreateKeepsTheSamePages() {
        launch();
        // Recreation must reuse the restored fragments instead of adding new ones, so there are
        // still two pages and two tabs, with the first page current.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        List<WebViewFragment> pages = pages(activity);
        assertEquals(2, pages.size());
        assertEquals(2, activity.tabLayout.getTabCount());
        assertSame(pages.get(0), activity.getCurrentWebFragment());
        assertEquals(AppConfig.defaultUrls[1], loadedUrl(pages.get(1)));
    }

    @Test
    public void flagsHideTheBarAndTheShareItem() {
        MainActivity activity = launch();
        // The ViewPager sits below the toolbar, offset by the toolbar's height; with both bars
        // hidden the offset is 0.
        int toolbarHeight = activity.getToolbarHeight();
        assertNotEquals(0, toolbarHeight);
        assertEquals(toolbarHeight, ((RelativeLayout.LayoutParams) activity.viewPager.getLayoutParams()).topMargin);
        assertTrue(activity.toolbar.getMenu().findItem(R.id.share).isVisible());

        AppConfig.hideToolbar = true;
        AppConfig.hideTabs = true;
        AppConfig.hideShareItem = true;
        activity = launch();
        assertFalse(activity.getActionBar().isShowing());
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.viewPager.getLayoutParams()).topMargin);
        assertFalse(activity.toolbar.getMenu().findItem(R.id.share).isVisible());
    }

    @Test
    public void drawerArrowDrawsByProgressAndLayoutDirection() {
        // The three drawings must all differ: c(1f) changes the image, RTL layout direction
        // changes it again, and the first drawing is not blank.
        android.support.v7.d.a.b arrow = new android.support.v7.d.a.b(RuntimeEnvironment.getApplication());
        arrow.setBounds(0, 0, 72, 72);
        Bitmap bars = draw(arrow);
        arrow.c(1f);
        Bitmap leftToRight = draw(arrow);
        arrow.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        Bitmap rightToLeft = draw(arrow);
        assertFalse(bars.sameAs(leftToRight));
        assertFalse(leftToRight.sameAs(rightToLeft));
        assertFalse(bars.sameAs(Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Draws at the drawable's bounds, which must be non-empty, since createBitmap rejects zero
     * sizes.
     */
    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getBounds().width(), drawable.getBounds().height(),
                Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The toolbar's navigation button is found as the ImageButton child whose drawable is the
     * navigation icon itself.
     */
    private static View navigationButton(MainActivity activity) {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            View child = activity.toolbar.getChildAt(i);
            if (child instanceof ImageButton
                    && ((ImageButton) child).getDrawable() == activity.toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("no navigation button");
    }

    private static int rowColor(ListView list, int position) {
        // The adapter builds a fresh row view, so the colour reflects the adapter's current
        // selection.
        return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
    }

    private static void pull(WebViewFragment page) {
        // A down at y=10 and a move to y=600 at the same instant make a 590px downward drag; no up
        // event follows, so the reload checks rely on this pair alone.
        long now = SystemClock.uptimeMillis();
        page.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        page.swipeRefreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
    }
}
