/*
 * Base class for the Robolectric tests. launch builds MainActivity through its whole lifecycle and
 * runs the main-looper work it queued. The helpers read the page fragments, their loaded URLs and
 * the shown dialogs. resetConfig restores the static AppConfig flags and URLs after each test so
 * that one test's changes don't reach the next.
 */
package com.brivoza.channel9;

import android.app.AlertDialog;
import android.os.Looper;

import com.brivoza.channel9.activity.MainActivity;
import com.brivoza.channel9.web.WebViewFragment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/** Launches MainActivity as the manifest starts it, and puts AppConfig back after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Copied once when the class loads, before any test edits the array, so it keeps the
     * configured URLs.
     */
    private static final String[] DEFAULT_URLS = AppConfig.defaultUrls.clone();
    protected ActivityController<MainActivity> controller;

    @After
    public void resetConfig() {
        AppConfig.drawerEnabled = false;
        AppConfig.hideToolbar = false;
        AppConfig.hideTabs = false;
        AppConfig.hideShareItem = false;
        AppConfig.pullToRefreshEnabled = true;
        AppConfig.multipleWindowsEnabled = false;
        AppConfig.hideDrawerHeader = false;
        // Copied back into the same array instead of replacing it, so code that holds
        // AppConfig.defaultUrls sees the restored values.
        System.arraycopy(DEFAULT_URLS, 0, AppConfig.defaultUrls, 0, DEFAULT_URLS.length);
    }

    protected MainActivity launch() {
        // Each call builds a new activity and replaces controller, so a later recreate acts on the
        // latest launch.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    protected static void idle() {
        // Runs main-looper tasks posted up to one second ahead, so work delayed at startup has
        // already happened when the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static List<WebViewFragment> pages(MainActivity activity) {
        // Kept in the order the fragment manager holds them; the tests treat index 0 as the first
        // tab's page.
        return activity.getFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof WebViewFragment)
                .map(fragment -> (WebViewFragment) fragment).collect(Collectors.toList());
    }

    protected static String loadedUrl(WebViewFragment page) {
        // The URL most recently passed to loadUrl on the page's WebView, as Robolectric records
        // it.
        return shadowOf(page.webView).getLastLoadedUrl();
    }

    /** How many interstitial placeholders were shown: the dialogs that are not alert dialogs. */
    protected static long interstitialsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> !(dialog instanceof AlertDialog)).count();
    }
}
