/*
 * Wraps whatever WebViewClient and WebChromeClient the app sets in delegating clients. Page start,
 * finish and error events reach the Listener before the app's own client sees them, and download
 * requests go straight to the listener. The chrome wrapper answers location prompts from
 * geolocationEnabled and starts a file chooser through the Fragment given to setListener. The
 * page's upload callback waits in fileUploadCallback until the host passes the chooser result to
 * onActivityResult. For that to work, setListener must run before a page asks for a file, and the
 * fragment must forward its activity results.
 */
package com.brivoza.channel9.widget;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivoza.channel9.widget.scroll.ToolbarVisibilityListener;

/**
 * A WebView that reports page and download events to a listener, whatever clients are set on it,
 * grants location requests while geolocation is enabled, lets pages pick files for upload, and tells
 * when scrolling should hide or show the toolbar.
 */
public class AdvancedWebView extends WebView {

    /**
     * Receives page events from the wrapped WebViewClient and download requests from the download
     * listener; each page event arrives before the app's own client gets the same event.
     */
    public interface Listener {
        /** A page started loading. */
        void onPageLoaded(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        /**
         * suggestedFilename is guessed by URLUtil.guessFileName from the URL, the
         * Content-Disposition header and the MIME type.
         */
        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                String contentDisposition, long contentLength);

        void onExternalPageRequest(String url);
    }

    /**
     * onActivityResult matches this code to tell the chooser's result apart from the fragment's
     * other results.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Starts the file chooser; it stays null until setListener runs, so onShowFileChooser needs
     * setListener to have been called first.
     */
    private Fragment fragment;
    private Listener listener;
    /**
     * The wrapped chrome client reads this on every location prompt, so a change applies to later
     * prompts without setting the client again.
     */
    private boolean geolocationEnabled;
    /**
     * The pending upload callback of the page; at most one is held, and it is cleared once
     * answered so it is never answered twice.
     */
    private ValueCallback<Uri[]> fileUploadCallback;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sends this view's page events and download requests to the listener; the fragment starts the
     * file chooser and gets its result.
     */
    public void setListener(Fragment fragment, final Listener listener) {
        this.fragment = fragment;
        this.listener = listener;
        // The lambda captures the listener parameter, not the field; a later setListener replaces
        // it by calling setDownloadListener again.
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentDisposition, contentLength));
    }

    public void setGeolocationEnabled(boolean enabled) {
        geolocationEnabled = enabled;
        // Sets both the flag that the prompt answer uses and the WebSettings switch, so the two
        // never disagree.
        getSettings().setGeolocationEnabled(enabled);
    }

    /** Scrolling the view's content down calls onHide, scrolling back up onShow, once per change. */
    public void setToolbarVisibilityListener(View view, final ToolbarVisibilityListener listener) {
        // setOnScrollChangeListener exists only from API 23, so on older versions nothing is
        // registered and the toolbar never changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A one-element array holds state between scroll events, because a local captured by
            // the lambda must be effectively final.
            final boolean[] hidden = {false};
            view.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Example: scrolling 0 to 40 to 90 calls onHide once, at 40; a later move from 90
                // to 60 calls onShow once; an unchanged scrollY calls neither.
                if (scrollY > oldScrollY && !hidden[0]) {
                    hidden[0] = true;
                    listener.onHide();
                } else if (scrollY < oldScrollY && hidden[0]) {
                    hidden[0] = false;
                    listener.onShow();
                }
            });
        }
    }

    /** Hands the file picked for a page's upload to the page, or none when cancelled. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_FILE_PICKER && fileUploadCallback != null) {
            // A cancelled pick, a missing intent or an intent with no data all give null, which
            // tells the page that no file was chosen.
            Uri picked = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
            fileUploadCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            // Cleared so that a later result with the same code, or the next chooser, finds no
            // callback left over.
            fileUploadCallback = null;
        }
    }

    /**
     * Enqueues the URL with the system DownloadManager, saved under the file name in the public
     * Downloads folder, with a notification; false when it can't be enqueued.
     */
    public static boolean handleDownload(Context context, String url, String fileName) {
        try {
            // The Request constructor throws IllegalArgumentException for schemes other than http
            // and https. A destination directory that can't be made throws IllegalStateException.
            // Both are RuntimeExceptions, so the caller gets false.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void onDestroy() {
        // Releases the WebView; the view must not be used after this call.
        destroy();
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Each event goes to the listener first and then to the app's client; the null checks let
        // pages load before setListener has been called.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageLoaded(url, favicon);
                }
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
                client.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Only the app's client decides whether a navigation is taken over; the listener gets
            // no event for it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only the events overridden here reach the app's client; all other events get
        // WebChromeClient's default handling.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                client.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The prompt is answered at once from the flag, without asking the user. retain is
                // false, so the same origin is asked again next time.
                callback.invoke(origin, geolocationEnabled, false);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A callback that is still waiting gets null first, since each callback expects
                // exactly one answer.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = callback;
                // Offers any openable file type; the page's FileChooserParams are not consulted.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
                fragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_PICKER);
                // Returning true tells the WebView that the callback will be answered, which
                // happens later in onActivityResult.
                return true;
            }
        });
    }
}
