// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

/** Events of a full-screen ad. */
public interface InterstitialAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
