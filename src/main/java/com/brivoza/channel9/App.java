/*
 * Holds one pending URL for later pickup and, at startup, registers a listener that reacts to
 * opened notifications. The listener reads an optional "url" from the notification's JSON payload.
 * When result.a.a is true it opens that URL with a view intent; otherwise it stores the URL in
 * pendingUrl. With no URL, it brings MainActivity forward only when that flag is false, and
 * consumePendingUrl hands a stored value out once.
 */
package com.brivoza.channel9;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.brivoza.channel9.activity.MainActivity;
import com.onesignal.ac;
import com.onesignal.aj;

import org.json.JSONObject;

public class App extends Application {
    private String pendingUrl = null;

    /**
     * Reads and clears under the same lock as setPendingUrl, so a URL is returned at most once and
     * later calls get null until another is set.
     */
    public synchronized String consumePendingUrl() {
        String url = this.pendingUrl;
        this.pendingUrl = null;
        return url;
    }

    public synchronized void setPendingUrl(String url) {
        this.pendingUrl = url;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.b.a.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        aj.j notificationOpenedHandler = new NotificationOpenListener();
        aj.b(this).a(notificationOpenedHandler).a();
    }

    class NotificationOpenListener implements aj.j {
        /**
         * Opens the notification's "url" payload, or the main screen when it has none.
         *
         * @param result The opened notification.
         */
        @Override
        public void a(ac result) {
            // Any failure, including a null anywhere along result.a.d.f, is printed and swallowed
            // so the handler never throws.
            try {
                JSONObject payloadData = result.a.d.f;
                String opUrl = null;
                if (payloadData != null) {
                    // optString with a null fallback yields null when the key is absent.
                    opUrl = payloadData.optString("url", null);
                }

                if (opUrl != null) {
                    if (result.a.a) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(opUrl));
                        // NEW_TASK is required because this starts from the Application context.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                        Log.v("INFO", "Received notification while app was on foreground");
                    } else {
                        // Overwrites any URL that has not yet been consumed.
                        pendingUrl = opUrl;
                    }
                } else {
                    if (!result.a.a) {
                        Intent intent = new Intent(App.this, MainActivity.class);
                        // REORDER_TO_FRONT brings an existing MainActivity instance forward
                        // instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }
}
