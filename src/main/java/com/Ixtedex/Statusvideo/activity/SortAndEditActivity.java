/*
 * Shows the image paths passed in the launching intent as a three-column drag-and-drop grid, where
 * the user can reorder, delete or open a photo for editing and pick a per-image duration. The list
 * listPath is the shared state: drag callbacks swap entries in it, deletion removes from it, the
 * adapter is refreshed from it and the export iterates over it. Next writes every image as a
 * square JPEG into FileUtil.getImageInput() on a background task, then opens VideoMakerActivity
 * with the chosen duration. When ads are enabled, banner and interstitial ads are loaded in
 * onCreate, and a loaded interstitial is shown before that launch.
 */
package com.Ixtedex.Statusvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.dragdrop.DynamicGridView;
import com.Ixtedex.Statusvideo.dragdrop.DynamicPreviewAdapter;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.util.IDoBackGround;
import com.Ixtedex.Statusvideo.utils.BitmapUtil;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.Collections;

public class SortAndEditActivity extends BaseAppCompat implements View.OnClickListener,
        ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener, ToolbarView.OnClickNextListener {
    /**
     * Log tag for the result messages written in onActivityResult.
     */
    private static final String TAG = SortAndEditActivity.class.getName();
    private DynamicPreviewAdapter mDynamicPreviewAdapter;
    private DynamicGridView gridView;
    /**
     * Duration labels loaded from R.array.duration_config and shown in tvTime and the duration
     * dialog, indexed by durationPostion.
     */
    private String[] mListDuration;
    private TextView tvTime;
    AdView adView;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    InterstitialAd interstitialAd;

    ToolbarView mMainToolbar;
    TextView txtPercent;
    private TextView txtOutOf;
    private ProgressBar progressBar;
    private MaterialDialog materialDialog;

    /**
     * Durations passed to VideoMakerActivity, chosen by the same durationPostion index as the
     * dialog list, so the default index 2 sends 1f and index 8 sends 5f.
     */
    private float[] durationconfig = new float[]{0.1f, 0.5f, 1f, 1.5f, 2f, 2.5f, 3f, 4f, 5f, 10f};
    /**
     * Extra key under which the selected duration float is sent to VideoMakerActivity.
     */
    public static String SENT_DURATION = "SENT_DURATION";
    /**
     * Set once the export finishes, so a later back press closes the screen without the exit
     * confirmation.
     */
    private boolean isSave = false;
    private ArrayList<String> listPath = new ArrayList<>();
    com.google.android.gms.ads.AdView mAdView;

    LinearLayout linearAds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before any layout code so later reads of ConfigLibs.SCREENWIDTH in this method
        // happen after initialization.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, which follows on
        // the next lines.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_draggridview);

        linearAds = findViewById(R.id.linearAds);

        /*ADS*/
        if (Constant.isOnline(this) && Constant.ADS_STATUS) {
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


        /*ADS*/

        mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this)
                .setOnClickTitleListener(this)
                .setOnClickNextListener(this);
        mMainToolbar.setTitle(getString(R.string.rearrange_activity_name));
        mListDuration = getResources().getStringArray(R.array.duration_config);
        View bottom_function = findViewById(R.id.bottom_function);
        // The bottom bar height is a sixth of the screen width, for example 1080 / 6 = 180 pixels.
        bottom_function.getLayoutParams().height = ConfigLibs.SCREENWIDTH / 6;
        LinearLayout btnDelete = findViewById(R.id.btnDelete);
        LinearLayout btnTime = findViewById(R.id.btnTime);
        View btnSwap = findViewById(R.id.btnSwap);
        btnSwap.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnTime.setOnClickListener(this);
        tvTime = findViewById(R.id.tvTime);
        // Width of each thumbnail: the screen width minus four 1dp gaps, split over three columns.
        // If dp(1f) returns 3 on a 1080-pixel screen, (1080 - 12) / 3 = 356.
        int mImageThumbSize = (ConfigLibs.SCREENWIDTH - dp(1f) * 4) / 3;
        showToastCenter(getString(R.string.drag_photos_des));
        Intent intent = getIntent();
        if (intent != null) {
            // Clears Glide's memory cache before the grid loads thumbnails for the new path list.
            Glide.get(this).clearMemory();
            listPath = intent.getStringArrayListExtra("ARRAY_IMAGE");
            // With a single image, the default duration moves from index 2 to index 8, and the
            // label in tvTime is updated to match.
            if (listPath.size() == 1) {
                durationPostion = 8;
                tvTime.setText("Time(" + mListDuration[durationPostion] + ")");
            }


            mDynamicPreviewAdapter = new DynamicPreviewAdapter(this, listPath, 3, mImageThumbSize);
            gridView = findViewById(R.id.dynamic_grid);
            gridView.setNumColumns(3);
            gridView.setAdapter(mDynamicPreviewAdapter);
            // After a drop, edit mode ends and the adapter is handed listPath, which the drag
            // listener has already reordered.
            gridView.setOnDropListener(new DynamicGridView.OnDropListener() {
                @Override
                public void onActionDrop() {
                    gridView.stopEditMode();
                    mDynamicPreviewAdapter.setPathList(listPath);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                }
            });
            gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
                @Override
                public void onDragStarted(int position) {
                }

                @Override
                public void onDragPositionsChanged(int oldPosition, int newPosition) {
                    if (!listPath.get(oldPosition).equals(listPath.get(newPosition))) {
                        Collections.swap(listPath, oldPosition, newPosition);
                    }

                }
            });

            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    mDynamicPreviewAdapter.setIsDelete(false);
                    mDynamicPreviewAdapter.notifyDataSetChanged();
                    gridView.startEditMode(position);
                    return true;
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    editPhoto(listPath.get(position));
                }
            });

        }

    }



    /**
     * Creates and starts loading the Facebook interstitial, which startVideoMakerActivity shows
     * only if it has finished loading by then.
     */
    void loadFBFullscreenAds() {
        interstitialAd = new InterstitialAd(this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAd.loadAd();
    }

    /**
     * Creates and loads the AdMob interstitial, which startVideoMakerActivity checks with isLoaded
     * before showing it.
     */
    void loadFullScreenAds() {

        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest interstitialRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(interstitialRequest);

    }

    /**
     * Adds an AdMob smart banner to linearAds and requests an ad; this creates mAdView, which the
     * lifecycle methods below pause, resume and destroy.
     */
    void addBannnerAds() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        linearAds.addView(mAdView);
        mAdView.loadAd(adRequest);

    }

    /**
     * Adds a 50dp Facebook banner to linearAds and requests an ad; it is destroyed in onDestroy.
     */
    void addFBBannnerAds() {
        // FB Ads
        adView = new AdView(this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        linearAds.addView(adView);

        // Request an ad
        adView.loadAd();
    }


    @Override
    public void onPause() {
        // Only the AdMob banner has pause and resume calls; the null check covers runs where ads
        // are off or the Facebook branch was used.
        if (mAdView != null) mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mAdView != null) mAdView.resume();
    }

    @Override
    public void onDestroy() {
        // Releases whichever ad objects were created; each may be null depending on the connection
        // and the ad settings.
        if (mAdView != null) mAdView.destroy();
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }


    /**
     * Request code that marks results coming back from EditPhotoActivity.
     */
    public final int EDIT_RESULT = 245;

    /**
     * Opens the editor for a single image path and waits for its result under EDIT_RESULT.
     */
    public void editPhoto(String img) {
        Intent intent = new Intent(this, EditPhotoActivity.class);
        intent.putExtra(Config.SENT_PATH, img);
        startActivityForResult(intent, EDIT_RESULT);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED && requestCode == EDIT_RESULT) {
            Log.e(TAG, "RESULT_CANCELED");
        }
        // For any result from the editor, including a cancel, the adapter is reloaded from
        // listPath so the grid redraws the images.
        if (requestCode == EDIT_RESULT) {
            mDynamicPreviewAdapter.set(listPath);
            Log.e(TAG, "RESULT_OK");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home item is handled the same way as the back button; the call to super
            // still runs afterwards.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Removes the entry at the given position from the shared list, then passes the list to the
     * adapter through both setters so the grid reflects the removal.
     */
    public void deleteItemImage(int positionClose) {
        listPath.remove(listPath.get(positionClose));
        mDynamicPreviewAdapter.setPathList(listPath);
        mDynamicPreviewAdapter.set(listPath);

    }

    @Override
    public void onBackPressed() {
        // Back first leaves drag mode when it is active. Otherwise it closes the screen directly
        // once an export has completed, or asks for confirmation before finishing.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        } else {
            if (isSave) {
                finish();
            } else {
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.app_name))
                        .content("Are you sure you want to exit from app?")
                        .positiveText("YES")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        })
                        .negativeText("NO")
                        .show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles delete mode on the adapter, first ending any drag mode so the two modes are
            // not active together.
            case R.id.btnDelete:
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                }
                if (mDynamicPreviewAdapter.isDelete()) {
                    mDynamicPreviewAdapter.setIsDelete(false);
                } else {
                    mDynamicPreviewAdapter.setIsDelete(true);
                }
                mDynamicPreviewAdapter.notifyDataSetChanged();
                break;
            case R.id.btnSwap:
                // Toggles drag mode, always clearing delete mode first so cells are not in both
                // states.
                mDynamicPreviewAdapter.setIsDelete(false);
                mDynamicPreviewAdapter.notifyDataSetChanged();
                if (gridView.isEditMode()) {
                    gridView.stopEditMode();
                } else {
                    gridView.startEditMode();
                }
                break;
            case R.id.btnTime:
                showDiaLogDuration();
                break;
            default:
                break;
        }
    }

    /**
     * Index of the chosen duration, shared by mListDuration, durationconfig and the dialog's
     * preselected item; it starts at 2 and onCreate sets it to 8 for a single image.
     */
    private int durationPostion = 2;

    private void showDiaLogDuration() {
        new MaterialDialog.Builder(this)
                .title(R.string.tittle_change_duration)
                .items(R.array.duration_config)
                .itemsCallbackSingleChoice(durationPostion, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        durationPostion = which;
                        return true;
                    }
                })
                .alwaysCallSingleChoiceCallback()
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        tvTime.setText("Time(" + mListDuration[durationPostion] + ")");
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    private void showDialogExportImage(final ArrayList<String> listPath) {
        // An empty list shows no dialog and starts no export. The dialog cannot be cancelled, so
        // it stays open until onCompleted dismisses it.
        if (listPath.size() > 0) {
            materialDialog = new MaterialDialog.Builder(this)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .title(R.string.strTitleTextDialog)
                    .titleColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .contentColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                    .customView(R.layout.dialog_download, false)
                    .show();
            View view = materialDialog.getCustomView();
            if (view != null) {
                final int sizeAll = listPath.size();
                txtOutOf = view.findViewById(R.id.txtOutOf);
                progressBar = view.findViewById(R.id.progressBar);
                txtPercent = view.findViewById(R.id.txtPercent);
                // The progress bar counts images, not percent, so its maximum is the number of
                // paths.
                progressBar.setMax(sizeAll);
                txtOutOf.setText(0 + "/" + sizeAll);
                progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this,
                        R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
                doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isCancelled) {
                        // Empties the input folder first so files from an earlier export are not
                        // mixed in, then writes image i - 1 to a dot-prefixed file named by its
                        // index, such as .0.jpg for the first.
                        FileUtil.deleteFileInDir(FileUtil.getImageInput());
                        for (int i = 1; i <= sizeAll; i++) {
                            String pathSave = FileUtil.getImageInput() + "/." + (i - 1) + ".jpg";
                            Bitmap initB = BitmapUtil.initBitmapSquare(listPath.get(i - 1), ConfigLibs.SCREENWIDTH);

                            // An image whose square bitmap comes back null is not saved, and the
                            // progress is not advanced for it.
                            if (initB != null) {
                                BitmapUtil.saveBitmapToLocal(pathSave, initB);
                                setPercent(i, sizeAll);
                            }

                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Runs after the background work: marks the export as done for
                        // onBackPressed, closes the progress dialog and moves on with the duration
                        // that durationPostion selects.
                        isSave = true;
                        materialDialog.dismiss();
                        startVideoMakerActivity(durationconfig[durationPostion]);
                    }
                });

            }
        }

    }


    /**
     * Every branch ends by starting VideoMakerActivity with the duration under SENT_DURATION. When
     * an interstitial of the configured type has loaded, the start waits for the ad's close or
     * dismiss callback; otherwise it happens at once.
     */
    private void startVideoMakerActivity(final float time) {


        if (Constant.isOnline(this) && Constant.ADS_STATUS) {
            if (Constant.ADS_TYPE.equals("admob")) {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
                            intent.putExtra(SENT_DURATION, time);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                        }
                    });

                } else {
                    Intent intent = new Intent(this, VideoMakerActivity.class);
                    intent.putExtra(SENT_DURATION, time);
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
                            Intent intent = new Intent(SortAndEditActivity.this, VideoMakerActivity.class);
                            intent.putExtra(SENT_DURATION, time);
                            startActivity(intent);
                        }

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
                    });
                } else {
                    Intent intent = new Intent(this, VideoMakerActivity.class);
                    intent.putExtra(SENT_DURATION, time);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, VideoMakerActivity.class);
                intent.putExtra(SENT_DURATION, time);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(this, VideoMakerActivity.class);
            intent.putExtra(SENT_DURATION, time);
            startActivity(intent);
        }
    }

    /**
     * Called from the background export, so the UI updates are posted to run on the main thread.
     * The percent uses integer division: with 3 of 8 images saved, 3 * 100 / 8 gives 37%.
     */
    private void setPercent(final int i, final int p) {

        txtOutOf.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(i);
                txtOutOf.setText(i + "/" + p);
                txtPercent.setText(progressBar.getProgress() * 100 / p + "%");
            }
        });

    }

    @Override
    public void onClickNext() {
        // The toolbar Next button starts the export with the current order of listPath.
        showDialogExportImage(listPath);
    }

    @Override
    public void onClickTitle() {

    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

}
