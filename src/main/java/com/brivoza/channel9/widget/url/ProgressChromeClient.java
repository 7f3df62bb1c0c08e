/*
 * Drives the page's ProgressBar and SwipeRefreshLayout from load progress, and shows fullscreen
 * content by adding the view a page supplies over rootView. It serves window requests with a
 * detached WebView whose first navigation is stopped and sent to the main WebView through
 * CustomWebViewClient.shouldLoad. customView and customViewCallback are non-null exactly while
 * fullscreen content shows, and the getters expose them to the host.
 */
package com.brivoza.channel9.widget.url;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.widget.AdvancedWebView;

/**
 * The WebChromeClient of the app's pages: shows the load's progress, puts fullscreen video over the
 * page, and with AppConfig.multipleWindowsEnabled loads a window that a page opens in the same
 * WebView.
 */
public class ProgressChromeClient extends WebChromeClient {
    private final Activity activity;
    private final FrameLayout rootView;
    private final AdvancedWebView webView;
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final ProgressBar progressBar;
    private View customView;
    private CustomViewCallback customViewCallback;

    public ProgressChromeClient(Activity activity, FrameLayout rootView, AdvancedWebView webView,
            SwipeRefreshLayout swipeRefreshLayout, ProgressBar progressBar) {
        this.activity = activity;
        this.rootView = rootView;
        this.webView = webView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Example: progress 35 shows the bar at 35, while 100 hides it and stops the
        // pull-to-refresh spinner, so a refresh ends only when a load completes.
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        } else {
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is refused by telling its
        // callback that it is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // Added last to the FrameLayout, so it draws above the page and fills the whole frame.
        rootView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        // Both fields are cleared so the next onShowCustomView call is accepted.
        rootView.removeView(customView);
        customView = null;
        customViewCallback = null;
    }

    /**
     * Returns null when no fullscreen content is shown.
     */
    public View getCustomView() {
        return customView;
    }

    public CustomViewCallback getCustomViewCallback() {
        return customViewCallback;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // false tells the WebView that no window was created, so the page's request gets no
        // window.
        if (!AppConfig.multipleWindowsEnabled) {
            return false;
        }
        final CustomWebViewClient urlClient = new CustomWebViewClient(activity, webView);
        // This WebView is never added to a layout; it only receives the first URL of the new
        // window.
        WebView window = new WebView(activity);
        window.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView window, String url, Bitmap favicon) {
                // The load is stopped at once so nothing renders in the hidden window; the URL
                // then goes to the main WebView, or to another app when it is external.
                window.stopLoading();
                if (urlClient.shouldLoad(url, true)) {
                    webView.loadUrl(url);
                }
            }
        });
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(window);
        resultMsg.sendToTarget();
        return true;
    }
}
