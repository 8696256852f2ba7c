// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * An empty banner container for a placement. No ad is ever fetched, so it has no child and takes
 * no height in the layout it is added to.
 */
public class AdView extends FrameLayout implements Ad {

    private static final String TAG = "AdView";

    private final String placementId;
    private final AdSize adSize;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** No ad service is reached, so the banner stays empty; a destroyed view is only warned of. */
    @Override
    public void loadAd() {
        if (destroyed) {
            Log.w(TAG, "loadAd() called on a destroyed AdView " + placementId);
        }
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
