// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

/** What every ad object offers: ask for an ad, and release it. */
public interface Ad {

    void loadAd();

    void destroy();

    String getPlacementId();
}
