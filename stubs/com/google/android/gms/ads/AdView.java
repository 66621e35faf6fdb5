/*
 * Stand-in for the ad SDK's banner view (play-services-ads is served by no registry here, and
 * there is no ad server). It loads no ads: a request only shows its plain placeholder in the
 * banner's place.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only shows the view, unlike the SDK, which fetches an ad and reports to the listener.
        setVisibility(VISIBLE);
    }

    /**
     * The listener is dropped, so its callbacks are never called.
     */
    public void setAdListener(AdListener listener) {
    }
}
