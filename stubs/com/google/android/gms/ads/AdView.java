/*
 * Stand-in for the ad SDK's banner view (play-services-ads is served by no registry here, and
 * there is no ad server). It only keeps the place of the banner in the layout; it loads no ads.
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
    }

    public void setAdListener(AdListener listener) {
    }
}
