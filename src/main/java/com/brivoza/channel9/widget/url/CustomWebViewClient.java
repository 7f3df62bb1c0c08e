/*
 * Decides from AppConfig.externalSchemes whether a URL stays in the WebView or leaves the app.
 * isExternalUrl matches by substring, and shouldLoad opens external URLs with an ACTION_VIEW
 * intent. shouldOverrideUrlLoading inverts shouldLoad for the WebView. ProgressChromeClient reuses
 * shouldLoad for the windows that pages open.
 */
package com.brivoza.channel9.widget.url;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivoza.channel9.AppConfig;
import com.brivoza.channel9.R;
import com.brivoza.channel9.widget.AdvancedWebView;

/**
 * The WebViewClient of the app's pages: a URL that belongs to another app is handed to that app
 * instead of being loaded.
 */
public class CustomWebViewClient extends WebViewClient {
    private final Activity activity;

    public CustomWebViewClient(Activity activity, AdvancedWebView webView) {
        this.activity = activity;
    }

    /**
     * Whether the URL contains an entry of AppConfig.externalSchemes; the entries mix scheme
     * prefixes, host names and bare words, so a prefix test would miss the hosts.
     */
    public static boolean isExternalUrl(String url) {
        for (String scheme : AppConfig.externalSchemes) {
            if (url.contains(scheme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the WebView should load the URL. An external one is not loaded; with openExternal it
     * goes to another app, an intent:// URL that no app takes is tried as http://.
     */
    public boolean shouldLoad(String url, boolean openExternal) {
        if (!isExternalUrl(url)) {
            return true;
        }
        if (openExternal) {
            try {
                // Only ActivityNotFoundException is caught here; any other exception goes to the
                // caller.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                if (url.startsWith("intent://")) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url.replace("intent://", "http://"))));
                } else {
                    Toast.makeText(activity, R.string.no_app_message, Toast.LENGTH_LONG).show();
                }
            }
        }
        // An external URL is never loaded in the WebView, even when openExternal is false or no
        // app could open it.
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // true makes the WebView skip the load; internal URLs give false and load as normal.
        return !shouldLoad(url, true);
    }
}
