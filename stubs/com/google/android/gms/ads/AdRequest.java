// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): an ad request, built by
// AdRequest.Builder and handed to loadAd; the stand-in never sends it anywhere.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
