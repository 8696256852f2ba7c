// Stand-in for the Google Mobile Ads SDK (not served by Maven Central): an ad service the app
// cannot reach here, so this plain stand-in never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Remembers the application id the app initializes the ad service with; nothing is contacted.
 */
public final class MobileAds {

    private static String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
