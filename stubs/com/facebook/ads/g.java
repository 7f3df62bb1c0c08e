package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner view: no ad service here, so once loaded it shows a plain solid
 * bar of the size's height with the word "Ad".
 */
public class g extends TextView implements Ad {
    private final f size;

    public g(Context context, String placementId, f size) {
        super(context);
        this.size = size;
    }

    /** Loads the banner. */
    public void a() {
        // Unlike the SDK's loadAd, this fetches nothing and calls no listener; it only styles this
        // view.
        setHeight((int) (size.height * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }
}
