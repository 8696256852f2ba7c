// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): the ad event listener base
// class; its callbacks are hooks the app overrides, so they are empty here as in the library.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
