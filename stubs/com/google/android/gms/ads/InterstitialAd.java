// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): a full-screen ad that is
// never loaded, so isLoaded() is false and the app always takes its no-ad path.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Records the request; the stand-in has no ad service, so it never reports a loaded ad. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** No ad ever arrives from the stand-in. */
    public boolean isLoaded() {
        return false;
    }

    /**
     * With no loaded ad there is nothing to show: like the SDK, it only logs a warning and no
     * listener event follows (the app checks isLoaded() first anyway).
     */
    public void show() {
        Log.w(TAG, "The interstitial has not loaded (ad unit " + adUnitId + ").");
    }
}
