package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's interstitial: no ad service here. A load reports later on the main
 * looper, loaded for a placement id and an error without one; showing opens a plain full-screen
 * placeholder that a tap or back closes.
 */
public class j implements Ad {
    private final Context context;
    private final String placementId;
    private m listener;

    public j(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    /** Sets the listener. */
    public void a(m listener) {
        this.listener = listener;
    }

    /** Loads the ad. */
    public void a() {
        // Unlike the SDK, this requests no ad: it posts loaded for any non-empty placement id and
        // an error otherwise.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                listener.a(this, new c());
            } else {
                listener.c(this);
            }
        });
    }

    /** Shows the ad. */
    public void b() {
        // Opens the placeholder without checking that a load finished, and never reports clicks or
        // impressions.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setText("Ad");
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.e(this));
        dialog.show();
        listener.d(this);
    }
}
