/*
 * Stand-in for the ad SDK's ad request (play-services-ads is served by no registry here).
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Gives a request that carries nothing, unlike the SDK's, which holds the builder's
         * settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
