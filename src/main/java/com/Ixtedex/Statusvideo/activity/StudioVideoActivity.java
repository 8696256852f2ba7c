/*
 * Lists the videos saved in the app's video folder in a two-column grid and opens a tapped one in
 * PreviewVideoActivity, with an optional banner and interstitial ad from whichever provider
 * Constant.ADS_TYPE names. onCreate sets up the toolbar and ads, then getMyvideos scans the folder
 * on a worker thread, fills listMyVideos and posts a success or failure message to handler. The
 * handler runs on the main thread, where success builds the grid through initView and failure
 * shows the empty-state layout. A tap goes through openPreviewActivity, which shows a loaded
 * interstitial first and starts the preview once it closes, or starts the preview at once
 * otherwise.
 */
package com.Ixtedex.Statusvideo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.ui.GridSpacingItemDecoration;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.mystudio.MyVideoAdapter;
import com.Ixtedex.Statusvideo.mystudio.VideoEntity;
import com.Ixtedex.Statusvideo.mystudio.VideoUtil;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.util.ItemClickSupport;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;

public class StudioVideoActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView
        .OnClickBackListener, ToolbarView.OnClickTitleListener {
    private RecyclerView recyclerViewVideo;
    private LinearLayout ll_no_video;
    /**
     * Message codes sent from the scanning thread in getMyvideos to handler: 100 when at least one
     * video was read, 101 when none was read or the scan threw.
     */
    private static final int WHAT_GET_ALL_MY_VIDEO_SUCCESS = 100;
    private static final int WHAT_GET_ALL_MY_VIDEO_FAILURE = 101;

    /**
     * Written by the worker thread in getMyvideos, then read on the main thread by initView and
     * openPreviewActivity after the success message; it stays null when the folder is missing.
     */
    private ArrayList<VideoEntity> listMyVideos;
    ToolbarView mMainToolbar;

    LinearLayout linearAds;
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Only one provider's interstitial is created in onCreate, so the other one stays null;
     * openPreviewActivity checks for null before it uses either.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

     AdView adView;
    InterstitialAd interstitialAd;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so these view changes run there even though getMyvideos sends from a background
     * thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_GET_ALL_MY_VIDEO_SUCCESS:
                    initView();
                    break;
                case WHAT_GET_ALL_MY_VIDEO_FAILURE:
                    // Failure hides the grid and shows the no-video layout, the same as
                    // showNoVideo.
                    ll_no_video.setVisibility(View.VISIBLE);
                    recyclerViewVideo.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_studio);
        mMainToolbar = findViewById(R.id.mMainToolbar);
        // Both toolbar callbacks end in onClickBack and onClickTitle, which each simply go back.
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.studio_activity_name));
        mMainToolbar.hideNext();
        linearAds = findViewById(R.id.linearAds);

        // Ads are set up only when the device is online and ads are enabled; an ADS_TYPE other
        // than "admob" or "facebook" leaves every ad field null, and any exception while creating
        // ads is printed and ignored so the screen still loads.
        if (Constant.isOnline(StudioVideoActivity.this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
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

        recyclerViewVideo = findViewById(R.id.recycler_view);
        ll_no_video = findViewById(R.id.ll_no_video);
        findViewById(R.id.btn_create).setOnClickListener(this);
        // Called last, because the handler's callbacks use recyclerViewVideo and ll_no_video,
        // which are looked up just above.
        getMyvideos();
    }

    void loadFBFullscreenAds() {
        interstitialAd = new InterstitialAd(StudioVideoActivity.this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        // Loading starts here so the ad may already be ready by the time a video is tapped.
        interstitialAd.loadAd();
    }

    void loadFullScreenAds() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(StudioVideoActivity.this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void addBannnerAds() {
        // The child-count check keeps a second banner out when linearAds already holds a view.
        if (Constant.isOnline(StudioVideoActivity.this) && linearAds.getChildCount() <= 0) {
            mAdView = new com.google.android.gms.ads.AdView(StudioVideoActivity.this);
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);

            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .build();

            linearAds.addView(mAdView);
            mAdView.loadAd(adRequest);
        }
    }

    void addFBBannnerAds() {
        if (Constant.isOnline(StudioVideoActivity.this) && linearAds.getChildCount() <= 0) {
            adView = new AdView(StudioVideoActivity.this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            linearAds.addView(adView);
            adView.loadAd();
        }
    }

    @Override
    public void onPause() {
        // Only the AdMob banner is paused and resumed here; the Facebook banner is handled only in
        // onDestroy.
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
        if (mAdView != null) {
            mAdView.destroy();
        }

        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the two-column grid once the scan has succeeded; the spacing is 5 dp in pixels, so at
     * a density of 2.0 it is 10 px.
     */
    private void initView() {
        MyVideoAdapter adapter = new MyVideoAdapter(this, listMyVideos);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerViewVideo.setLayoutManager(mLayoutManager);
        recyclerViewVideo.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(5), true));
        recyclerViewVideo.setItemAnimator(new DefaultItemAnimator());

        recyclerViewVideo.setAdapter(adapter);
        // The click position indexes listMyVideos directly, because the adapter was given that
        // same sorted list.
        ItemClickSupport.addTo(recyclerViewVideo).setOnItemClickListener(new ItemClickSupport
                .OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, final int position, long id) {
                openPreviewActivity(position);
            }
        });
    }

    /**
     * Show no video found
     */
    public void showNoVideo() {
        ll_no_video.setVisibility(View.VISIBLE);
        recyclerViewVideo.setVisibility(View.GONE);
    }

    /**
     * Every branch ends by starting PreviewVideoActivity with the video's absolute path under
     * Config.SENT_PATH; they differ only in whether an interstitial shows first. When one is
     * shown, the preview starts only from its close or dismiss callback.
     */
    private void openPreviewActivity(final int pos){
        if (Constant.isOnline(StudioVideoActivity.this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                // isLoaded is false while the request is still pending or after it failed, and
                // then the preview opens directly.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                            intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
                            startActivity(intent);
                        }

                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                        }
                    });
                } else {
                    Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                    intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
                    startActivity(intent);
                }
            } else if (Constant.ADS_TYPE.equals("facebook")) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                            Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                            intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
                            startActivity(intent);

                        }

                        @Override
                        public void onError(Ad ad, AdError error) {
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
                    });
                } else {
                    Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                    intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
                    startActivity(intent);
                }

            } else {
                Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
                intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(StudioVideoActivity.this, PreviewVideoActivity.class);
            intent.putExtra(Config.SENT_PATH, listMyVideos.get(pos).getFilePath());
            startActivity(intent);
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Loads the saved videos in the background and reports the result to the handler.
     */
    private void getMyvideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the path is not a directory (missing or a plain file), the failure
                    // message is sent.
                    File file = new File(FileUtil.getMyVideo());
                    if (file.isDirectory()) {
                        listMyVideos = new ArrayList<>();
                        // list() can return null on an I/O error; the exception from reading its
                        // length then reaches the outer catch, which reports failure.
                        String[] str = file.list();
                        for (int i = 0; i < str.length; i++) {
                            try {
                                File child = new File(file, str[i]);
                                VideoEntity entity = new VideoEntity();
                                // Ids are indexes in the raw listing, so they have gaps where
                                // entries are skipped and do not follow the sorted order.
                                entity.setId(i);
                                entity.setCreateTime(child.lastModified());
                                entity.setFilePath(child.getAbsolutePath());
                                entity.setFileName(child.getName());
                                // Each file gets its own retriever, and finally releases it even
                                // when setDataSource or parsing throws.
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                try {
                                    retriever.setDataSource(StudioVideoActivity.this, Uri.fromFile(child));
                                    // A file that is not a readable video makes setDataSource
                                    // throw, or makes extractMetadata return null so parseLong
                                    // throws; the inner catch then skips only that file.
                                    entity.setDuration(Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                                } finally {
                                    retriever.release();
                                }
                                listMyVideos.add(entity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The list is ordered by VideoUtil.sort before it is shown, in the order
                        // that method defines.
                        VideoUtil.sort(listMyVideos);
                        // An existing folder with no readable videos counts as failure, the same
                        // as a missing folder.
                        if (listMyVideos.size() > 0) {
                            handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                        }
                    } else {
                        handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(WHAT_GET_ALL_MY_VIDEO_FAILURE);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                // The create button opens the image picker to start a new video; this activity
                // stays on the back stack.
                this.startActivity(new Intent(StudioVideoActivity.this, PickImageActivity.class));
                break;
        }
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }
}
