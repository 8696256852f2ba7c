/*
 * Home menu screen. On create it checks storage permission, and once granted it creates the video
 * folders on a worker thread. On the first run while online it shows the privacy policy. When
 * online with ads enabled, it loads a banner and an interstitial from AdMob or Facebook as
 * Constant.ADS_TYPE selects. Back press goes through showAds: a loaded interstitial is shown, and
 * its close callback opens the exit dialog; otherwise the dialog opens directly. Menu taps open
 * the gallery or studio screens, or start share, rate, more-apps and privacy actions.
 */
package com.Ixtedex.Statusvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class MainActivity extends BaseAppCompat implements View.OnClickListener {
    LinearLayout linearSlideshow;
    LinearLayout linearMyVideo;
    LinearLayout linearShare;
    LinearLayout linearRateUs;
    LinearLayout linearMoreApps;
    /**
     * Sent with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 222;
    TextView textPrivacyPolicy;
    /**
     * Banner container; the child count checks keep at most one banner in it.
     */
    LinearLayout linearAds;
    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * Fully qualified because the Facebook AdView and InterstitialAd names clash with the AdMob
     * types.
     */
    com.google.android.gms.ads.AdView mAdView;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    TextView textTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which would otherwise make the window feature request
        // throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);
        setStatusBarTranslucent(true);
        // Runs before the views are found; when permission is already granted, only the folder
        // creation thread starts here.
        checkStoragePermision();
        SharedPreferences mPrefs = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        boolean isFirstRun = mPrefs.getBoolean("isFirstRun", true);

        if (Constant.isOnline(MainActivity.this)) {
            // The flag is cleared only after the policy is shown while online, so an offline first
            // launch shows the policy at the next online start.
            if (isFirstRun) {
                Constant.privacyPolicy(MainActivity.this);
                mPrefs.edit().putBoolean("isFirstRun", false).apply();
            }
        }

        linearAds = findViewById(R.id.linearAds);
        // Ad setup errors are printed and caught, so initView below still runs.
        if (Constant.isOnline(this)&&Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                MobileAds.initialize(this, Constant.ADS_ADMOB_ADS_ID);
                try {
                    addBannnerAds();
                    loadFullScreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                try {
                    addFBBannnerAds();
                    loadFBFullscreenAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        initView();
    }


    void addBannnerAds() {
        if (Constant.isOnline(this)) {
            // Skips creation if the container already holds a view, so repeated calls do not stack
            // banners.
            if (linearAds.getChildCount() <= 0) {
                mAdView = new com.google.android.gms.ads.AdView(this);
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
                AdRequest adRequest = new AdRequest.Builder().build();
                linearAds.addView(mAdView);
                mAdView.loadAd(adRequest);
            }
        }
    }

    void addFBBannnerAds() {
        if (Constant.isOnline(this)) {
            if (linearAds.getChildCount() <= 0) {
                // Facebook banner with a fixed 50 dp height, added before loading so it appears
                // once filled.
                adView = new AdView(this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                linearAds.addView(adView);
                adView.loadAd();
            }
        }
    }

    void loadFullScreenAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // onAdClosed opens the exit dialog, so a shown interstitial gates the exit prompt. Load
        // failures are ignored, and showAds then falls back because isLoaded stays false.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExitDialog();
            }
        });
    }

    void loadFBFullscreenAds() {
        interstitialAd = new InterstitialAd(this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        // The listener is attached before loadAd, so the dismiss callback is in place for any
        // show.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissing the interstitial leads to the exit prompt, as the AdMob close handler
                // does.
                showExitDialog();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so this activity finishes only through YES in the
        // exit dialog.
        showAds();
    }

    /**
     * When online but ADS_STATUS is false, or ADS_TYPE is neither value, the exit dialog shows at
     * once.
     */
    void showAds() {
        if (Constant.isOnline(this)) {
            if (Constant.ADS_STATUS) {
                if (Constant.ADS_TYPE.equals("admob")) {
                    // After show() the dialog waits for the ad's close callback rather than
                    // opening now.
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        showExitDialog();
                    }
                } else if (Constant.ADS_TYPE.equals("facebook")) {
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        showExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            } else {
                showExitDialog();
            }
        }else {
            showExitDialog();
        }

    }

    void showExitDialog() {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.app_name))
                .content("Are you sure you want to exit from app?")
                .positiveText("YES")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // YES finishes this activity; NO has no callback attached.
                        finish();
                    }
                })
                .negativeText("NO")
                .show();
    }


    @Override
    public void onPause() {
        // Pausing before super.onPause and resuming after super.onResume brackets the AdMob banner
        // with the activity's visible period; only that banner is paused here.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }


    @Override
    public void onDestroy() {
        // Releases both banners and the Facebook interstitial before the activity is torn down.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    private void initView() {
        linearSlideshow = findViewById(R.id.linearSlideshow);
        linearMyVideo = findViewById(R.id.linearMyVideo);
        linearShare = findViewById(R.id.linearShare);
        linearRateUs = findViewById(R.id.linearRateUs);
        linearMoreApps = findViewById(R.id.linearMoreApps);
        textPrivacyPolicy = findViewById(R.id.textPrivacyPolicy);
        textPrivacyPolicy.setOnClickListener(this);

        textTitle = findViewById(R.id.textTitle);
        // Loads the title font from assets on each creation; the file must exist at this assets
        // path.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "font/SweetSensations.ttf");
        textTitle.setTypeface(myCustomFont);

        linearSlideshow.setOnClickListener(this);
        linearMyVideo.setOnClickListener(this);
        linearShare.setOnClickListener(this);
        linearRateUs.setOnClickListener(this);
        linearMoreApps.setOnClickListener(this);
    }

    public void checkStoragePermision() {
        // Below API 23, or when already granted, folders are created at once; otherwise the
        // permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestStorePermission();
        } else {
            createFolderLoadData();
        }
    }

    private void createFolderLoadData() {
        // Folder creation runs on a plain thread, keeping file I/O off the main thread; no result
        // is reported back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.createVideoFolders();
            }
        }).start();
    }

    public void requestStorePermission() {
        // Captured so the dialog callback can pass this activity to requestPermissions.
        final MainActivity mActivity = this;
        // True when the user has denied the permission before, so an explanation dialog comes
        // first. Cancel there dismisses it without asking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new MaterialStyledDialog.Builder(this)
                    .setTitle(R.string.storage)
                    .setDescription(R.string.request_permission_storage)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true)
                    .withIconAnimation(true)
                    .setIcon(R.drawable.image)
                    .setPositiveText(R.string.ok)
                    .setNegativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog1, @NonNull DialogAction which) {
                            ActivityCompat.requestPermissions(mActivity,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_READ_EXTERNAL_STORAGE);
                        }

                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_READ_EXTERNAL_STORAGE);

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the view tapped; each id here was given this listener in
        // initView.
        switch (v.getId()) {
            case R.id.linearSlideshow:
                openGalleryActivity();
                break;
            case R.id.linearMyVideo:
                openStudioActivity();
                break;
            case R.id.linearShare:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " - " + "Install from this link - https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.setType("text/plain");
                // Resolves the intent first, so the toast shows instead of startActivity when no
                // app can handle it.
                if (isAvailable(shareIntent)) {
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.linearRateUs:
                Uri uriRate;
                // Chooses the store whose package isSamsungApps finds, falling back to the Play
                // web link.
                if (isSamsungApps()) {
                    uriRate = Uri.parse("http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName());
                } else {
                    uriRate = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                }
                startActivity(new Intent(Intent.ACTION_VIEW, uriRate));
                break;
            case R.id.linearMoreApps:
                String deveUrl = isSamsungApps() ? Constant.DEVELOPER_SAMSUNG_LINK : Constant.DEVELOPER_LINK;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deveUrl));
                if (isAvailable(intent)) {
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "There is no app availalbe for this task", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.textPrivacyPolicy:
                // The policy opens only when online; otherwise a toast asks the user to connect.
                if (Constant.isOnline(MainActivity.this)) {
                    Constant.privacyPolicy(MainActivity.this);
                } else {
                    Toast.makeText(this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // True when the Samsung Galaxy Store app is installed
    boolean isSamsungApps() {
        boolean isSamsung = false;
        // Walks every installed application and compares package names without regard to case,
        // stopping at the first match.
        List<ApplicationInfo> listAppcations = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : listAppcations) {
            if (app.packageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
                isSamsung = true;
                break;
            }
        }
        return isSamsung;
    }

    public boolean isAvailable(Intent intent) {
        final PackageManager mPackageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can launch.
        List<ResolveInfo> list =  mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private void openGalleryActivity() {
        // Without permission this asks again and does not open the screen, so after granting the
        // user must tap again.
        if (isStoragePermision()) {
            Intent intent = new Intent(this, PickImageActivity.class);
            startActivity(intent);
        } else {
            checkStoragePermision();
        }
    }

    private void openStudioActivity() {
        // Same gate as the gallery: with no permission, the request runs again instead of opening
        // the studio.
        if (isStoragePermision()) {
            Intent intent = new Intent(this, StudioVideoActivity.class);
            startActivity(intent);
        } else {
            checkStoragePermision();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_EXTERNAL_STORAGE: {
                // A single permission is requested, so one result is expected; an empty array, as
                // when the request is interrupted, shows the warning dialog.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    createFolderLoadData();
                } else {
                    showDialogWarn(R.string.request_permission_storage);
                }
                break;
            }
            default:
                // Other request codes go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
