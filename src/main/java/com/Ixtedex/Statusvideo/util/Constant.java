package com.Ixtedex.Statusvideo.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.Ixtedex.Statusvideo.R;

/**
 * Ad settings, store links and small online helpers.
 */
public class Constant {

    /**
     * Whether the screens show ads at all.
     */
    public static final boolean ADS_STATUS = true;

    /**
     * Which ad network the screens use: "admob" or "facebook".
     */
    public static final String ADS_TYPE = "admob";

    // AdMob ids (Google's published sample ids, which serve test ads only).
    public static final String ADS_ADMOB_ADS_ID = "ca-app-pub-3940256099942544~3347511713";
    public static final String ADS_ADMOB_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADS_ADMOB_FULLSCREEN_ID = "ca-app-pub-3940256099942544/1033173712";

    // Audience Network placement ids, used only when ADS_TYPE is "facebook"; empty until the app
    // has its own placements.
    public static final String ADS_FACEBOOK_BANNER_ID = "";
    public static final String ADS_FACEBOOK_FULLSCREEN_ID = "";

    /**
     * Developer name as shown in the stores, used to build the "more apps" links.
     */
    public static final String DEVELOPER = "Ixtedex";
    public static final String DEVELOPER_LINK = "https://play.google.com/store/apps/developer?id=" + DEVELOPER;
    public static final String DEVELOPER_SAMSUNG_LINK = "http://apps.samsung.com/appquery/sellerProductList.as?SellerID=" + DEVELOPER;

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Opens the privacy policy page, whose address is the string resource privacy_policy_url, in
     * the browser.
     */
    public static void privacyPolicy(Activity activity) {
        String url = activity.getString(R.string.privacy_policy_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, url, Toast.LENGTH_LONG).show();
        }
    }
}
