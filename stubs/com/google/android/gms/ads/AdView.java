// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): a banner view that never
// receives an ad, so it stays empty (zero height) in the layout it is added to.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * An empty banner container. It remembers its size, unit id, the last request and its
 * paused/destroyed state; no ad is ever fetched, so no child view is added.
 */
public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Records the request; a destroyed view ignores it. No ad is loaded. */
    public void loadAd(AdRequest request) {
        if (!destroyed) {
            lastRequest = request;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        lastRequest = null;
        removeAllViews();
    }

    public boolean isPaused() {
        return paused;
    }
}
