/*
 * Shows one web page inside a pull-to-refresh container and routes the web view's events to
 * downloads, sharing, ad display and toolbar visibility. The URL is stored in the argument Bundle
 * by newInstance, read into url by a(Bundle) while url is still null, and loaded at the end of
 * d(Bundle) once the settings and clients are in place, unless the application holds a pending
 * URL, which is loaded instead. Finished pages advance adCount, which periodically loads an
 * interstitial, while pageState makes only the first loaded page ask the activity to show this
 * fragment. The web view's onResume, onPause and onDestroy are called from the last three
 * overrides.
 */
package com.brivoza.channel9.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.a.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivoza.channel9.App;
import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.FileNameFetchTask;
import com.brivoza.channel9.R;
import com.brivoza.channel9.activity.MainActivity;
import com.brivoza.channel9.widget.AdvancedWebView;
import com.brivoza.channel9.widget.scroll.ToolbarVisibilityListener;
import com.brivoza.channel9.widget.url.CustomWebViewClient;
import com.brivoza.channel9.widget.url.ProgressChromeClient;
import com.facebook.ads.Ad;
import com.facebook.ads.j;
import com.facebook.ads.m;

public class WebViewFragment extends i implements SwipeRefreshLayout.b, AdvancedWebView.Listener {

    // 0 until the first page has started loading, 1 afterwards
    public int pageState = 0;
    public CustomWebViewClient webViewClient;
    public ProgressChromeClient chromeClient;
    public FrameLayout rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ProgressBar progressBar;
    public AdvancedWebView webView;
    public String url = null;
    static String ARG_URL = "url";

    /**
     * Starting at -1 makes the first two finished pages only count: -1 to 0, then 0 to 1; the
     * third sees 1, loads an ad and resets to 0, so the fifth, seventh and so on load again.
     */
    private int adCount = -1;

    /**
     * Replaced on each load; the callback below shows whichever object the field holds when it
     * fires.
     */
    private j interstitialAd;

    // Loads an interstitial on the third finished page and on every second one after that
    private void maybeShowInterstitial() {
        if (adCount == 1) {
            loadInterstitialAd();
            adCount = 0;
        } else {
            adCount++;
        }
    }
    private void loadInterstitialAd() {
        // Each load creates a new ad object bound to the placement id kept in string resources.
        interstitialAd = new j(j(), b(R.string.fb_interstitial_id));
        interstitialAd.a();
        interstitialAd.a(new m() {
            @Override
            public void a(Ad ad) {

            }

            @Override
            public void a(Ad ad, com.facebook.ads.c adError) {

            }

            @Override
            public void b(Ad ad) {

            }

            // Shows the interstitial once this callback arrives
            @Override
            public void c(Ad ad) {
                interstitialAd.b();
            }

            @Override
            public void d(Ad ad) {

            }

            @Override
            public void e(Ad ad) {

            }
        });
    }

    /**
     * The URL travels under ARG_URL; a URL set by loadUrl before a(Bundle) runs is kept, because
     * the argument is read only while url is null.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.g(args);
        return fragment;
    }

    // Explains and requests the storage permission when it is missing; returns whether it is granted
    private static boolean checkStoragePermission(final Activity activity) {
        // Below API 23 this returns true without checking, because runtime permission grants only
        // exist from that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                e.a dialogBuilder = new e.a(activity);
                dialogBuilder.b(R.string.download_permission_explaination);
                dialogBuilder.a(R.string.common_permission_grant, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.requestPermissions(
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    }
                });
                dialogBuilder.b().show();
                // The caller abandons this download; a grant arrives later through the activity
                // under request code 1.
                return false;
            }
        }
        return true;
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (FrameLayout) inflater.inflate(R.layout.fragment_observable_web_view, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        webView = (AdvancedWebView) rootView.findViewById(R.id.scrollable);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        return rootView;
    }

    @Override
    public void a(int requestCode, int resultCode, Intent intent) {
        super.a(requestCode, resultCode, intent);
        // Every result is forwarded to the web view, whatever its requestCode.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        if (h() != null && url == null) {
            url = h().getString(ARG_URL);
            pageState = 0;
        }
    }

    @Override
    public void onPageLoaded(String url, Bitmap bitmap) {
        // Only the first page loaded while pageState is 0 acts: with ads on, the activity is asked
        // to show this fragment, and in both branches pageState becomes 1 so later loads do
        // nothing.
        if (pageState == 0 && MainActivity.shouldShowAds()) {
            ((MainActivity) j()).showWebFragment(this);
            pageState = 1;
        } else if (pageState == 0) {
            pageState = 1;
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, String contentDisposition, long contentLength) {
        // When the permission is missing, this download request is dropped rather than queued.
        if (checkStoragePermission(j())) {
            final Activity activity = j();
            // The name is fetched off the UI thread and the download starts when it arrives. On
            // failure fileName is null and the name guessed from the URL is used.
            new FileNameFetchTask() {
                @Override
                protected void handleFileName(String fileName) {
                    if (fileName == null) {
                        fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));
                    }
                    // The result of handleDownload only decides which toast is shown.
                    if (AdvancedWebView.handleDownload(activity, url, fileName)) {
                        Toast.makeText(activity, activity.getString(R.string.download_done), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(url);
        }
    }

    /**
     * Builds a plain-text message from two string resources, the current page title, the app name
     * and the package name, and offers it through a system chooser.
     */
    public void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String appName = b(R.string.app_name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, a(R.string.share1) + " "
                + webView.getTitle() + " " + a(R.string.share2) + " " + appName
                + " https://play.google.com/store/apps/details?id=" + j().getPackageName());

        a(Intent.createChooser(shareIntent, a(R.string.sharetitle)));
    }

    /**
     * The web view must already exist, so this is valid only after the view-building method has
     * run; url is updated first so it matches what was requested.
     */
    public void loadUrl(String url) {
        this.url = url;
        webView.loadUrl(this.url);
    }

    @Override
    public void c_() {
        // Reloads whatever page the web view currently shows, which may differ from url after
        // navigation.
        webView.reload();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // With pull-to-refresh off, the container is disabled instead of only left without a
        // listener, so the swipe gesture does nothing at all.
        if (AppConfig.pullToRefreshEnabled) {
            swipeRefreshLayout.setOnRefreshListener(this);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        webView.setListener(this, this);

        // With ads on, the activity shows this fragment now, then hides or shows it each time the
        // web view reports the toolbar hidden or shown.
        if (MainActivity.shouldShowAds()) {
            ((MainActivity) j()).showWebFragment(WebViewFragment.this);
            webView.setToolbarVisibilityListener(webView, new ToolbarVisibilityListener() {
                @Override
                public void onHide() {
                    ((MainActivity) j()).hideWebFragment();
                }

                @Override
                public void onShow() {
                    ((MainActivity) j()).showWebFragment(WebViewFragment.this);
                }
            });
        }
        webView.requestFocus();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setGeolocationEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Script-opened windows and multiple-window support are switched on together by one flag.
        if (AppConfig.multipleWindowsEnabled) {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
        }

        webViewClient = new CustomWebViewClient(j(), webView);
        webView.setWebViewClient(webViewClient);

        chromeClient = new ProgressChromeClient(j(), rootView, webView, swipeRefreshLayout,
                progressBar);
        webView.setWebChromeClient(chromeClient);

        // shouldLoad decides whether anything is loaded; a non-null pending URL from the
        // application replaces url for this load only, and the url field keeps its value.
        if (webViewClient.shouldLoad(url, true)) {
            String pendingUrl = ((App) j().getApplication()).consumePendingUrl();
            if (pendingUrl != null) {
                webView.loadUrl(pendingUrl);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        // Every finished page, whatever its URL, advances the interstitial counter.
        maybeShowInterstitial();
    }

    @SuppressLint("NewApi") @Override
    public void s() {
        super.s();
        // Each of these three overrides calls the superclass first and then the matching method on
        // the web view.
        webView.onResume();
    }

    @SuppressLint("NewApi") @Override
    public void t() {
        super.t();
        webView.onPause();
    }

    @Override
    public void u() {
        super.u();
        webView.onDestroy();
    }
}
