/*
 * Stand-in for the ad SDK's entry point (play-services-ads is served by no registry here, and
 * there is no ad server to start).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing with either argument; the SDK's call starts the ads SDK.
     */
    public static void initialize(Context context, String appId) {
    }
}
