// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad for a placement that is never loaded, so isAdLoaded() is false. */
public class InterstitialAd implements Ad {

    private static final String TAG = "InterstitialAd";

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad service is reached; a destroyed ad refuses new requests as the SDK does. */
    @Override
    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "loadAd() called on a destroyed InterstitialAd " + placementId);
        }
    }

    /** No ad ever arrives from the stand-in. */
    public boolean isAdLoaded() {
        return false;
    }

    /** Returns whether an ad was shown: never, since none is loaded (the app checks first). */
    public boolean show() {
        Log.w(TAG, "show() called with no loaded ad for placement " + placementId);
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
