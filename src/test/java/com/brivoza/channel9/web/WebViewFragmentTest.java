/*
 * Drives the current WebViewFragment of a launched MainActivity through its WebView's client,
 * chrome client and download listener, which the Robolectric shadows expose, and checks what
 * reaches the activity: started intents, toasts, dialogs, view placement and DownloadManager
 * requests. Every test first calls open(), which fills the activity and page fields that the
 * client() and chrome() helpers read, so neither helper may run before it. The download test
 * starts a local HTTP server so that the fragment's lookup of a server-given file name has
 * something real to answer. The other tests stay inside the shadowed framework, and several of
 * them assert only after a call to idle() inherited from AppTest.
 */
package com.brivoza.channel9.web;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.AppTest;
import com.brivoza.channel9.R;
import com.brivoza.channel9.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewFragmentTest extends AppTest {
    /**
     * Both fields stay null until open() runs, and each test sets them again through a fresh
     * launch().
     */
    private MainActivity activity;
    private WebViewFragment page;

    private void open() {
        activity = launch();
        page = activity.getCurrentWebFragment();
    }

    /**
     * Reads back the client the fragment installed on its WebView, so a test can call its
     * callbacks directly in the WebView's place.
     */
    private WebViewClient client() {
        return shadowOf(page.webView).getWebViewClient();
    }

    private WebChromeClient chrome() {
        return shadowOf(page.webView).getWebChromeClient();
    }

    @Test
    public void externalLinksGoToOtherApps() {
        open();
        // tel:, market: and store-page https links are each handed to another app: the override
        // returns true and starts exactly one ACTION_VIEW intent that carries the same link.
        for (String link : new String[]{"tel:123", "market://details?id=other.app",
                "https://play.google.com/store/apps/details?id=other.app"}) {
            assertTrue(client().shouldOverrideUrlLoading(page.webView, link));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link, started.getDataString());
        }
        // An ordinary https page gives false, so the WebView loads it itself, and no activity is
        // started.
        assertFalse(client().shouldOverrideUrlLoading(page.webView, "https://apps.streamsite.example/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With checkActivities(true), startActivity throws when nothing resolves the intent, so
        // this tel: link reaches the no-app path: the override still returns true and
        // no_app_message is shown as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client().shouldOverrideUrlLoading(page.webView, "tel:123"));
        assertEquals(activity.getString(R.string.no_app_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsAskForStorageThenTakeTheServersFileName() throws Exception {
        // Port 0 lets the system choose a free port, which base reads back once the server has
        // started.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holds back the /get reply until the test counts down, so the second onDownloadStart can
        // be checked while the file-name lookup is still waiting.
        CountDownLatch answer = new CountDownLatch(1);
        // Only /get answers with a Content-Disposition file name; every other path gets a bare 200
        // with no body (length -1), so its name has to come from the URL.
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/get")) {
                try {
                    // The 5-second cap keeps the handler from blocking forever if the test fails
                    // before countDown.
                    answer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            open();
            DownloadListener downloads = shadowOf(page.webView).getDownloadListener();
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Without WRITE_EXTERNAL_STORAGE the first start only shows the permission explanation
            // dialog and enqueues nothing.
            downloads.onDownloadStart(base + "/get?id=7", "", "", "application/pdf", 10);
            assertEquals(activity.getString(R.string.download_permission_explaination),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertEquals(0, shadowOf(manager).getRequestCount());

            // Once the permission is granted the same URL is accepted, yet the count is still 0
            // while the server is holding the /get reply.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            downloads.onDownloadStart(base + "/get?id=7", "", "", "application/pdf", 10);
            assertEquals(0, shadowOf(manager).getRequestCount());
            answer.countDown();
            // /files/guide.pdf has no Content-Disposition, so its expected name is the last path
            // segment.
            downloads.onDownloadStart(base + "/files/guide.pdf", "", "", "application/pdf", 10);
            // Polls for at most 500 × 10 ms = 5 s until both requests are enqueued, calling idle()
            // each round, because they do not arrive at once.
            for (int i = 0; i < 500 && shadowOf(manager).getRequestCount() < 2; i++) {
                Thread.sleep(10);
                idle();
            }
            // The test expects id 0 to be the /get download, named report.pdf from the header and
            // placed under the public Downloads directory, and id 1 to be guide.pdf.
            assertEquals(2, shadowOf(manager).getRequestCount());
            assertTrue(destination(manager, 0).endsWith("/" + android.os.Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
            assertTrue(destination(manager, 1).endsWith("/guide.pdf"));
            assertEquals(activity.getString(R.string.download_done), ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) closes the server at once, and the finally block does so even when an
            // assertion has failed.
            server.stop(0);
        }
    }

    /**
     * Reads the destination path the shadow recorded for the request with this id.
     */
    private static String destination(DownloadManager manager, long id) {
        return shadowOf(shadowOf(manager).getRequest(id)).getDestination().getPath();
    }

    @Test
    public void fileChooserResultReachesThePage() {
        open();
        List<Uri[]> received = new ArrayList<>();
        // received::add serves as the ValueCallback, and null is passed for the FileChooserParams.
        chrome().onShowFileChooser(page.webView, received::add, null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The fragment answers the request with a chooser intent started for a result.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        Uri file = Uri.parse("content://files/photo.jpg");
        // An OK result with data delivers a one-element array holding that Uri.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received.get(0));

        chrome().onShowFileChooser(page.webView, received::add, null);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data delivers null rather than an empty array, so the second
        // entry of received is null.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
    }

    @Test
    public void locationRequestsAreGranted() {
        open();
        boolean[] granted = {false};
        // The prompt callback is expected to be called with allow set to true; the retain argument
        // is not checked.
        chrome().onGeolocationPermissionsShowPrompt("https://apps.streamsite.example",
                (origin, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);
    }

    @Test
    public void backHidesFullscreenVideoThenGoesBackThenAsksToExit() {
        open();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The callback calls onHideCustomView itself, and that call is what detaches the video
        // view checked below.
        chrome().onShowCustomView(video, () -> {
            hidden[0] = true;
            chrome().onHideCustomView();
        });
        // Showing the custom view adds it directly under the fragment's rootView.
        assertSame(page.rootView, video.getParent());
        // While the video is shown, the first back press leaves fullscreen through the callback
        // and does not navigate.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());

        // With history in the WebView, back calls goBack exactly once.
        shadowOf(page.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());

        // With no history, back shows a dialog whose positive button opens this app's store page;
        // since checkActivities(true) is on, the fake browser ResolveInfo is what lets that intent
        // resolve.
        shadowOf(page.webView).setCanGoBack(false);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String storePage = "http://play.google.com/store/apps/details?id=" + activity.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(storePage, shadowOf(activity).getNextStartedActivity().getDataString());

        // The next back press shows the exit dialog, and its negative button finishes the
        // activity.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exit_dialouge_message), shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressBarFollowsTheLoad() {
        open();
        // Refreshing is switched on first so the test can see the end of the load switch it off.
        page.swipeRefreshLayout.setRefreshing(true);
        // Below 100 the bar is visible and shows the value; at 100 it hides and refreshing stops.
        chrome().onProgressChanged(page.webView, 40);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        assertEquals(40, page.progressBar.getProgress());
        chrome().onProgressChanged(page.webView, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());
        assertFalse(page.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void scrollingHidesAndShowsTheHeader() {
        open();
        // Scrolling down 500 px moves headerContainer up by the full toolbar height (tolerance 0.5
        // px), and scrolling back to 0 returns it to y = 0.
        page.webView.scrollTo(0, 500);
        idle();
        assertEquals(-activity.getToolbarHeight(), activity.headerContainer.getY(), 0.5f);
        page.webView.scrollTo(0, 0);
        idle();
        assertEquals(0f, activity.headerContainer.getY(), 0.5f);
    }

    @Test
    public void thirdFinishedPageThenEverySecondLoadsAnInterstitial() {
        open();
        // Running count after finishes 1 to 5: none after the first two, one after the third, no
        // new one after the fourth and another after the fifth, so from the third finish on every
        // second finish shows one.
        long[] expected = {0, 0, 1, 1, 2};
        for (long shown : expected) {
            // The same URL is finished each time, and each finish still advances the count.
            client().onPageFinished(page.webView, AppConfig.defaultUrls[0]);
            idle();
            assertEquals(shown, interstitialsShown());
        }
    }

    @Test
    public void menuSharesGoesHomeAndRates() {
        open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits in the chooser's wrapped intent under EXTRA_TEXT and holds both the
        // page title and the app's store link.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(page.webView.getTitle()));
        assertTrue(text.contains("details?id=" + activity.getPackageName()));

        // Loading another page first is what makes the home item's load of the first default URL
        // observable.
        page.webView.loadUrl("https://apps.streamsite.example/elsewhere");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.home));
        assertEquals(AppConfig.defaultUrls[0], loadedUrl(page));

        // Rate opens the market: link for this package and also shows exit_message as a toast.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(activity.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageWindowsLoadInTheSameWebView() {
        // Set before open() so that onCreateWindow accepts the request; it is a static field, so
        // it stays true after this test unless something resets it.
        AppConfig.multipleWindowsEnabled = true;
        open();
        // The transport travels as the message's obj, and onCreateWindow is expected to place a
        // new WebView in it for getWebView() to return.
        WebView.WebViewTransport transport = page.webView.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // isDialog is false and isUserGesture is true; the true result means the fragment handled
        // the window request.
        assertTrue(chrome().onCreateWindow(page.webView, false, true, message));
        WebView window = transport.getWebView();
        // When the popup WebView starts loading a URL, the fragment's main WebView is expected to
        // load that same URL.
        shadowOf(window).getWebViewClient().onPageStarted(window, "https://apps.streamsite.example/popup", null);
        assertEquals("https://apps.streamsite.example/popup", loadedUrl(page));
    }
}
