/*
 * Stand-in for the ad SDK's banner listener (play-services-ads is served by no registry here):
 * the callbacks MainActivity overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() { }
    public void onAdFailedToLoad(int errorCode) { }
    public void onAdClicked() { }
    public void onAdOpened() { }
    public void onAdLeftApplication() { }
    public void onAdClosed() { }
}
