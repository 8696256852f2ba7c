/*
 * Turns a folder of numbered images into a slideshow video with FFmpeg, lets the user add a song
 * and a picture overlay, and saves the result under a chosen name. On start, initView builds the
 * tool panels and runs the slideshow command. Its success handler plays the video and records its
 * length. Picking music returns through onActivityResult. A song shorter than the slideshow is
 * first looped through a concat list and then muxed. Saving goes from onClickNext to the rename
 * dialog and then to checkPathVideoMain, which copies the file or overlays the frame before
 * opening the preview, possibly after an interstitial ad. The temp output paths, isAddAudioVideo,
 * isFrameVideo, frameCurrentPath and the shared progressDialog tie these steps together.
 */
package com.Ixtedex.Statusvideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.adapter.VideoThemeAdapter;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.music.MediaController;
import com.Ixtedex.Statusvideo.music.SongDetail;
import com.Ixtedex.Statusvideo.util.Config;
import com.Ixtedex.Statusvideo.util.ConfigLibs;
import com.Ixtedex.Statusvideo.util.Constant;
import com.Ixtedex.Statusvideo.util.IDoBackGround;
import com.Ixtedex.Statusvideo.utils.BitmapUtil;
import com.Ixtedex.Statusvideo.utils.FFmpegCmdUtil;
import com.Ixtedex.Statusvideo.utils.FileUtil;
import com.Ixtedex.Statusvideo.videoplayer.UniversalMediaController;
import com.Ixtedex.Statusvideo.videoplayer.UniversalVideoView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Listens for its own music buttons and for the toolbar's back, next and title taps, so one object
 * handles every user action on this screen.
 */
public class VideoMakerActivity extends BaseAppCompat implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickNextListener, ToolbarView.OnClickTitleListener {
    /**
     * Request code passed to MusicActivity and matched again in onActivityResult; any other code
     * is ignored there.
     */
    public static final int REQUEST_CODE_AUDIO = 3;

    /**
     * Keys that tag each FFmpeg command so the shared response handler in execFFmpegBinary knows
     * which step finished, failed or is reporting progress.
     */
    private static final int KEY_CMD_MERGE_FILE = 110;
    private static final int KEY_CMD_CREATE_SLIDE_VIDEO = 111;
    private static final int KEY_CMD_ADD_AUDIO_VIDEO = 112;
    private static final int KEY_CMD_ADD_FRAME_VIDEO = 113;

    /**
     * Tab positions mapped to tool panels; the values 0, 1 and 2 must follow the order in which
     * initToolsView adds the Theme, Music and Effect tabs, because currentState is set straight
     * from the tab position.
     */
    private enum StateMenu {
        FRAME(0), MUSIC(1), EFFECT(2);
        public int value;

        StateMenu(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    private FFmpeg ffmpeg;
    /**
     * Position of the selected tool tab, compared against StateMenu values in
     * changeFunctionStateMenu.
     */
    private int currentState = 0;
    /**
     * One dialog shared by every FFmpeg step; it is replaced in each onStart, so later callbacks
     * dismiss whichever dialog was shown most recently.
     */
    private MaterialDialog progressDialog;
    TabLayout tabsTools;

    //video view
    private UniversalVideoView mVideoView;
    /**
     * Image view over the video that previews the chosen theme frame or effect; both lists draw
     * into it.
     */
    private ImageView mIvFrame;
    RecyclerView recyclerFrames;
    private AppBarLayout appBarFrame;
    /**
     * Drawable ids for the theme strip; index 0 is the "none" entry that clears the overlay.
     */
    int iconThemelist[];
    ToolbarView mMainToolbar;


    // video effect view
    RecyclerView recyclerFilter;
    /**
     * Drawable ids for the effect strip, laid out like iconThemelist with "none" at index 0.
     */
    int iconEffectlist[];

    /**
     * Music panel shown when the Music tab is selected.
     */
    private LinearLayout llVideoMusic;
    //music view
    private Button btnMusicChange, btnDeleteMusic;
    /**
     * Looped audio written by onMerge; it is deleted once the mux step has produced the video with
     * sound.
     */
    private String audioMergePath = null;
    /**
     * Labels showing the picked song's title and artist, cleared when the music is removed.
     */
    private TextView txt_playesongname, txt_songartistname;
    private ImageView img_bottom_slideone;
    /**
     * Effect panel, brought to the front when the Effect tab is chosen.
     */
    private AppBarLayout appBarEffect;

    //path video
    private long durationSlideVideo = 0;
    /**
     * outputSlideVideo is the silent slideshow, outputAudioVideo is that slideshow with music, and
     * outputVideoMain is the framed file written into the user's video folder.
     */
    private String outputAudioVideo = null, outputSlideVideo = null, outputVideoMain;
    /**
     * Path of the overlay PNG; it is set only when Glide finishes loading the chosen bitmap, so it
     * can lag behind isFrameVideo.
     */
    private String frameCurrentPath = "";
    /**
     * True only after the mux command has written outputAudioVideo; checkPathVideoMain uses it to
     * pick which temp video becomes the base.
     */
    private boolean isAddAudioVideo = false;
    /**
     * True while a non-zero theme or effect index is selected; it decides between a plain copy and
     * an FFmpeg overlay on save.
     */
    private boolean isFrameVideo = false;
    /**
     * Base video chosen in the background copy step of checkPathVideoMain.
     */
    private String mainPath;
    /**
     * Output size passed to both slideshow commands.
     */
    public int sizeVideo = 720;
    /**
     * Playback position saved in onPause and restored in onResume.
     */
    private int mSeekPosition;
    /**
     * Set to true once the framed video has been written.
     */
    boolean isSave = false;
    /**
     * Fixed file the chosen overlay bitmap is saved to; each new pick overwrites it.
     */
    String filePathSave;


    //ads
    AdView adView;
    /**
     * AdMob banner and interstitial; only the pair matching Constant.ADS_TYPE is created in
     * onCreate.
     */
    com.google.android.gms.ads.AdView mAdView;
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial preloaded in onCreate and shown before the preview in
     * openPreviewActivity.
     */
    InterstitialAd interstitialAd;
    LinearLayout linearAds;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ConfigLibs is initialised before any view setup; initVideoView later reads
        // ConfigLibs.SCREENWIDTH.
        ConfigLibs.init(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_maker);
        mMainToolbar = findViewById(R.id.mMainToolbar);
        // The setters return the toolbar, so back, next and title listeners are all bound to this
        // activity in one chain.
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickNextListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.video_maker_name));
        // The ffmpeg field must be set before initView, because initView ends by running the
        // slideshow command through it.
        initFFmpeg();


        linearAds = findViewById(R.id.linearAds);

        // Ads load only when the device is online and ads are enabled, and the network is chosen
        // by the ADS_TYPE string; any exception during ad setup is printed and ignored so the
        // editor still opens.
        if (Constant.isOnline(VideoMakerActivity.this)) {
            if (Constant.ADS_STATUS) {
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
        }
        // Built last, so the slideshow command starts after the toolbar, FFmpeg and ads are set
        // up.
        initView();
    }

    void loadFBFullscreenAds()
    {
        // Preloaded now so that isAdLoaded can be true by the time the user saves.
        interstitialAd = new InterstitialAd(this, Constant.ADS_FACEBOOK_FULLSCREEN_ID);
        interstitialAd.loadAd();
    }

    void loadFullScreenAds()
    {
        // Loaded early for the same reason; openPreviewActivity shows it only if isLoaded reports
        // true.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constant.ADS_ADMOB_FULLSCREEN_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    void addBannnerAds()
    {
        // Smart banner sized to the screen, added to linearAds before loading so it has a parent
        // to draw in.
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        linearAds.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    void addFBBannnerAds()
    {
        // Fixed 50 dp Facebook banner placed in the same container.
        adView = new AdView(VideoMakerActivity.this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        linearAds.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback at the saved position; a value of 0 means no position was captured,
        // and the video stays as it is.
        if (mVideoView != null && mSeekPosition > 0) {
            mVideoView.seekTo(mSeekPosition);
            mVideoView.start();
        }
        if (mAdView != null) mAdView.resume();
    }

    @Override
    protected void onPause() {
        // The banner is paused before the activity pauses and resumed in onResume, so it does not
        // refresh while hidden.
        if (mAdView != null) mAdView.pause();
        super.onPause();
        // The position is captured only while playing, and mSeekPosition is never cleared, so
        // onResume seeks to the last captured value.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and every ad view that was created; the null checks cover the ad
        // network that was not used.
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        if (mAdView != null) mAdView.destroy();
        if (adView != null) adView.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
        super.onDestroy();
    }

    private void initView() {

        // Target for the overlay bitmap saved by the theme and effect pickers.
        filePathSave = FileUtil.getImageBorder() + "/.imageborder.jpg";
        appBarFrame = findViewById(R.id.appBarFrame);
        llVideoMusic = findViewById(R.id.llVideoMusic);
        appBarEffect = findViewById(R.id.appBarEffect);
        recyclerFilter = findViewById(R.id.recycler_filter_video);
        recyclerFrames = findViewById(R.id.recycler_frame_video);
        // Panels and lists are wired before initVideoView, whose FFmpeg job reports back into
        // views and fields set here.
        initToolsView();
        initMusicBarView();
        initThemeUI();
        initEffectUI();
        initVideoView();
    }

    private void initVideoView() {
        // The preview container's height is set to the screen width.
        final View parent = findViewById(R.id.rlVideoView);
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.height = ConfigLibs.SCREENWIDTH;
        mIvFrame = findViewById(R.id.iv_video_border);
        // The player is created before createSlideVideo, because the command's success handler
        // calls setupPlayer on mVideoView.
        initPlayer();
        createSlideVideo();
    }

    private void createSlideVideo() {
        // Clears old temp files, including earlier slideshow, audio and loop-list outputs, before
        // a new slideshow is written.
        FileUtil.deleteFileInDir(FileUtil.getSlideVideo());
        int numberImage = new File(FileUtil.getImageInput()).listFiles().length;
        // Seconds per image from the sort screen, defaulting to 1 when the extra is missing.
        float duration = getIntent().getFloatExtra(SortAndEditActivity.SENT_DURATION, 1f);
        outputSlideVideo = FileUtil.getSlideVideo() + "/.slide_video_tmp.mp4";
        // A single image gets its own command on ".0.jpg"; otherwise the ".%d.jpg" pattern lets
        // FFmpeg read .0.jpg, .1.jpg, .2.jpg and so on in order, so three images become three
        // frames of the given duration.
        if (numberImage == 1) {
            execFFmpegBinary(FFmpegCmdUtil.cmdCreatVideoWith1Image(FileUtil.getImageInput() + "/.0.jpg", outputSlideVideo, duration, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);
        } else {
            execFFmpegBinary(FFmpegCmdUtil.cmdCreateVideo(duration, FileUtil.getImageInput() + "/.%d.jpg", outputSlideVideo, sizeVideo), KEY_CMD_CREATE_SLIDE_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The song comes from MediaController's playing-song state, not from the returned intent,
        // and that intent only has to be non-null.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_AUDIO) {
                SongDetail songDetail = MediaController.getInstance().getPlayingSongDetail();
                if (songDetail != null) {
                    loadSongsDetails(songDetail);
                    // Long.parseLong throws if the stored duration is not numeric. While the
                    // slideshow has not finished, durationSlideVideo is 0, so the song is muxed
                    // directly without looping.
                    long duration = Long.parseLong(songDetail.getDurationLong());
                    if (duration > 0 && duration < durationSlideVideo) {
                        // Integer division truncates, so the loop adds count + 1 copies to cover
                        // the slideshow: with a slideshow of 20000 and a song of 6000, count is 3
                        // and four copies give 24000.
                        int count = (int) (durationSlideVideo / duration);
                        ArrayList<String> pathAudio = new ArrayList<>();
                        for (int i = 0; i <= count; i++) {
                            pathAudio.add(songDetail.getPath());
                        }
                        onMerge(pathAudio, songDetail.getDisplay_name());
                    } else {
                        createAudioVideo(outputSlideVideo, songDetail.getPath());
                    }
                }
            }
        }
        // Handled before the super call; no other request code is treated here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onMerge(ArrayList<String> pathAudio, String fileName) {
        // The old list is deleted so the new list does not mix with entries from an earlier pick.
        FileUtil.deleteFile(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
        PrintWriter pw = null;
        try {
            // If the list cannot be opened, the error is printed and the loop command still runs
            // on whatever file exists.
            pw = new PrintWriter(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP);
            for (int i = 0; i < pathAudio.size(); i++) {
                // Each copy of the song gets one line of the form file '<path>'. A quote inside
                // the path is closed, escaped and reopened, as the concat list reads it.
                pw.write("file '" + pathAudio.get(i).replace("'", "'\\''") + "'");
                pw.println();
            }
            pw.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // The merged audio keeps the song's extension, since FFmpeg chooses the output container
        // from the file extension.
        audioMergePath = FileUtil.getMyVideo() + "/" + ".mergefile." + FileUtil.getExtension(fileName);
        execFFmpegBinary(FFmpegCmdUtil.cmdCreateLoopAudio(FileUtil.getSlideVideo() + "/" + Config.NAME_FILE_LOOP, audioMergePath), KEY_CMD_MERGE_FILE);
    }

    public void loadSongsDetails(SongDetail songDetail) {
        if (songDetail != null) {
            // Album art is loaded from the MediaStore album-art path for this song id; a missing
            // image falls back to the default art.
            Glide.with(this).load("content://media/external/audio/media/" + songDetail.getId() + "/albumart")
                    .apply(new RequestOptions().error(R.drawable.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL))
                    .transition(DrawableTransitionOptions.withCrossFade()).into(img_bottom_slideone);
            txt_playesongname.setText(songDetail.getTitle());
            txt_songartistname.setText(songDetail.getArtist());
            btnDeleteMusic.setVisibility(View.VISIBLE);
            btnMusicChange.setVisibility(View.GONE);
            // The audio counts as added only once the muxing command has written the new video.
            isAddAudioVideo = false;
        } else {
            // With null only the labels are cleared; the buttons are switched by the caller in
            // onClick.
            txt_playesongname.setText("");
            txt_songartistname.setText("");
        }
    }

    /**
     * Runs one FFmpeg command and routes every callback by key. onStart opens the dialog,
     * onProgress updates its text, onSuccess or onFailure acts on the output, and onFinish closes
     * the dialog. If execute throws, the error is only printed and no dialog appears.
     */
    private void execFFmpegBinary(final String[] command, final int key) {
        try {
            ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    // Only the merge step dismisses its dialog here; the other steps rely on
                    // onFinish.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            showToastCenter("Create slide video failure");
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            showToast("Add audio to video failure");
                            break;
                        case KEY_CMD_MERGE_FILE:
                            showToast("Merge video fail");
                            progressDialog.dismiss();
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            showToast("Add Frame to video failure");
                            break;
                    }
                }

                @Override
                public void onSuccess(String s) {
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            // The output is played only if the file exists, and the duration is
                            // read from that file for the later loop decision in onActivityResult.
                            if (new File(outputSlideVideo).exists()) {
                                setupPlayer(outputSlideVideo);
                                durationSlideVideo = getDurationVideo(outputSlideVideo);
                            }
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            if (new File(outputAudioVideo).exists()) {
                                // The looped audio is no longer needed once it is muxed into the
                                // video.
                                FileUtil.deleteFile(audioMergePath);
                                setupPlayer(outputAudioVideo);
                                isAddAudioVideo = true;
                            }
                            break;
                        case KEY_CMD_MERGE_FILE:
                            // The merge dialog is closed before chaining, because the mux step's
                            // onStart replaces progressDialog with a new dialog.
                            progressDialog.dismiss();
                            createAudioVideo(outputSlideVideo, audioMergePath);
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            // The framed output is already the final file in the user's video
                            // folder, so the preview opens it directly.
                            isSave = true;
                            openPreviewActivity(outputVideoMain);
                            break;
                    }
                }

                @Override
                public void onProgress(String s) {
                    // Each progress line resets the dialog text; the merge step keeps only the
                    // title.
                    switch (key) {
                        case KEY_CMD_CREATE_SLIDE_VIDEO:
                            progressDialog.setContent(getString(R.string.generating_video));
                            break;
                        case KEY_CMD_ADD_AUDIO_VIDEO:
                            progressDialog.setContent(getString(R.string.generating_audio));
                            break;
                        case KEY_CMD_MERGE_FILE:
                            break;
                        case KEY_CMD_ADD_FRAME_VIDEO:
                            progressDialog.setContent(getString(R.string.generating_video));
                            break;
                    }
                }

                @Override
                public void onStart() {
                    // Non-cancelable, indeterminate dialog, so the user cannot act while the
                    // command runs.
                    progressDialog = new MaterialDialog.Builder(VideoMakerActivity.this).title("Processing...").titleColorRes(R.color.black).cancelable(false).progress(true, 0).show();
                }

                @Override
                public void onFinish() {
                    // The merge step dismisses its dialog in onSuccess or onFailure, since its
                    // success starts the next step's dialog. All other steps dismiss it here.
                    if (key != KEY_CMD_MERGE_FILE) {
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openPreviewActivity(final String pathVideo) {

        // When online and ads are on, a loaded interstitial of the configured network is shown and
        // the preview starts only after it is closed. In every other case, including an unloaded
        // ad or an unknown ADS_TYPE, the preview starts at once.
        if (Constant.isOnline(this))
        {
            if (Constant.ADS_STATUS)
            {
                if (Constant.ADS_TYPE.equals("admob"))
                {
                    if(mInterstitialAd != null && mInterstitialAd.isLoaded())
                    {
                        mInterstitialAd.show();
                        // The listener is set after show(); the preview starts only from
                        // onAdClosed.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent i = new Intent(VideoMakerActivity.this,PreviewVideoActivity.class);
                                i.putExtra(Config.SENT_PATH, pathVideo);
                                startActivity(i);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }
                        });

                    } else
                        {
                            Intent intent = new Intent(this, PreviewVideoActivity.class);
                            intent.putExtra(Config.SENT_PATH, pathVideo);
                            startActivity(intent);
                        }
                }
                else if (Constant.ADS_TYPE.equals("facebook"))
                {
                    if (interstitialAd != null && interstitialAd.isAdLoaded())
                    {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Intent i = new Intent(VideoMakerActivity.this,PreviewVideoActivity.class);
                                i.putExtra(Config.SENT_PATH, pathVideo);
                                startActivity(i);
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

                    } else
                        {
                            Intent intent = new Intent(this, PreviewVideoActivity.class);
                            intent.putExtra(Config.SENT_PATH, pathVideo);
                            startActivity(intent);
                        }

                } else
                    {
                        Intent intent = new Intent(this, PreviewVideoActivity.class);
                        intent.putExtra(Config.SENT_PATH, pathVideo);
                        startActivity(intent);
                    }

            } else
                {
                    Intent intent = new Intent(this, PreviewVideoActivity.class);
                    intent.putExtra(Config.SENT_PATH, pathVideo);
                    startActivity(intent);
                }

        } else
            {
                Intent intent = new Intent(this, PreviewVideoActivity.class);
                intent.putExtra(Config.SENT_PATH, pathVideo);
                startActivity(intent);
            }
        
    }

    /**
     * Reads the duration metadata in milliseconds as text. Long.parseLong throws if it is missing,
     * and a failure to release the retriever is only printed.
     */
    public long getDurationVideo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(VideoMakerActivity.this, Uri.fromFile(new File(path)));
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Long.parseLong(time);
    }


    private void setupPlayer(String path) {
        // Replaces whatever the player was showing and starts playback at once.
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    public void createAudioVideo(String pathVideoSlide, String pathAudioMusic) {
        // A fixed temp name, so each new song overwrites the previous mux output; onClick deletes
        // this same path when music is removed.
        outputAudioVideo = FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4";
        execFFmpegBinary(FFmpegCmdUtil.cmdAddAudiotoVideo(pathVideoSlide, pathAudioMusic, outputAudioVideo), KEY_CMD_ADD_AUDIO_VIDEO);
    }

    private void initPlayer() {
        mVideoView = findViewById(R.id.videoView);
        UniversalMediaController mMediaController = findViewById(R.id.media_controller);
        // The controller view from the layout is attached, so the player's playback controls are
        // available.
        mVideoView.setMediaController(mMediaController);
    }

    private void initEffectUI() {
        // Index 0 is "none"; the adapter reports positions into this array, so order matters.
        iconEffectlist = new int[]{
                R.drawable.icon_none,
                R.drawable.effect_theme1, R.drawable.effect_theme2, R.drawable.effect_theme3,
                R.drawable.effect_theme4, R.drawable.effect_theme5, R.drawable.effect_theme6,
                R.drawable.effect_theme7, R.drawable.effect_theme8, R.drawable.effect_theme9,
                R.drawable.effect_theme10, R.drawable.effect_theme11, R.drawable.effect_theme12,
                R.drawable.effect_theme13, R.drawable.effect_theme14, R.drawable.effect_theme15,
                R.drawable.effect_theme16, R.drawable.effect_theme17, R.drawable.effect_theme18,
                R.drawable.effect_theme19, R.drawable.effect_theme20, R.drawable.effect_theme21,
                R.drawable.effect_theme22, R.drawable.effect_theme23, R.drawable.effect_theme24,
                R.drawable.effect_theme25, R.drawable.effect_theme26, R.drawable.effect_theme27,
                R.drawable.effect_theme28, R.drawable.effect_theme29, R.drawable.effect_theme30,
                R.drawable.effect_theme31, R.drawable.effect_theme32,  R.drawable.effect_theme33,
                R.drawable.effect_theme34, R.drawable.effect_theme35,  R.drawable.effect_theme36,
                R.drawable.effect_theme37, R.drawable.effect_theme38,  R.drawable.effect_theme39,
                R.drawable.effect_theme40, R.drawable.effect_theme41,  R.drawable.effect_theme42,
                R.drawable.effect_theme43, R.drawable.effect_theme44
        };
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int colorText = getResources().getColor(R.color.textColorPrimary);
        int colorLine = getResources().getColor(R.color.colorPrimaryDark);
        VideoThemeAdapter mAdapterCollageCreator = new VideoThemeAdapter(this, iconEffectlist, new VideoThemeAdapter.CurrentCollageIndexChangedListener() {
            // A positive index loads the drawable as a bitmap, shows it and saves it as the
            // overlay PNG. Index 0 clears the preview and turns overlay off. Themes and effects
            // share mIvFrame, filePathSave and frameCurrentPath, so the last pick from either list
            // wins.
            @Override
            public void onIndexChanged(int newIndex) {
                if (newIndex > 0) {
                    Glide.with(VideoMakerActivity.this)
                            .asBitmap()
                            .load(iconEffectlist[newIndex])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                    mIvFrame.setImageBitmap(resource);
                                    frameCurrentPath = BitmapUtil.saveBitmapToLocalPNG(filePathSave, resource);
                                }
                            });
                    // Set at once, while frameCurrentPath is updated only when the load above
                    // completes.
                    isFrameVideo = true;
                } else if (newIndex == 0) {
                    mIvFrame.setImageResource(android.R.color.transparent);
                    isFrameVideo = false;
                }
            }
        }, colorText, colorLine, true);
        recyclerFilter.setLayoutManager(mLayoutManager);
        recyclerFilter.setAdapter(mAdapterCollageCreator);
        recyclerFilter.setItemAnimator(new DefaultItemAnimator());
    }

    private void initThemeUI() {
        // Same layout as the effect list: "none" first, then the frames in the order the adapter
        // shows them.
        iconThemelist = new int[]{
                R.drawable.icon_none,
                R.drawable.theme_frame01, R.drawable.theme_frame02, R.drawable.theme_frame03,
                R.drawable.theme_frame04, R.drawable.theme_frame05, R.drawable.theme_frame06,
                R.drawable.theme_frame07, R.drawable.theme_frame08, R.drawable.theme_frame09,
                R.drawable.theme_frame10, R.drawable.theme_frame11, R.drawable.theme_frame12,
                R.drawable.theme_frame13, R.drawable.theme_frame14, R.drawable.theme_frame15,
                R.drawable.theme_frame16, R.drawable.theme_frame17, R.drawable.theme_frame18,
                R.drawable.theme_frame19, R.drawable.theme_frame20, R.drawable.theme_frame21,
                R.drawable.theme_frame22, R.drawable.theme_frame23, R.drawable.theme_frame24,
                R.drawable.theme_frame25, R.drawable.theme_frame26, R.drawable.theme_frame27,
                R.drawable.theme_frame28, R.drawable.theme_frame29, R.drawable.theme_frame30,
        };
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int colorText = getResources().getColor(R.color.textColorPrimary);
        int colorLine = getResources().getColor(R.color.colorPrimaryDark);
        VideoThemeAdapter mAdapterCollageCreator = new VideoThemeAdapter(this, iconThemelist, new VideoThemeAdapter.CurrentCollageIndexChangedListener() {
            // Works like the effect picker: a positive index shows and saves the frame, and 0
            // removes it.
            @Override
            public void onIndexChanged(int newIndex) {
                if (newIndex > 0) {
                    Glide.with(VideoMakerActivity.this)
                            .asBitmap()
                            .load(iconThemelist[newIndex])
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                    mIvFrame.setImageBitmap(resource);
                                    frameCurrentPath = BitmapUtil.saveBitmapToLocalPNG(filePathSave, resource);
                                }
                            });
                    isFrameVideo = true;
                } else if (newIndex == 0) {
                    mIvFrame.setImageResource(android.R.color.transparent);
                    isFrameVideo = false;
                }
            }
        }, colorText, colorLine, true);
        recyclerFrames.setLayoutManager(mLayoutManager);
        recyclerFrames.setAdapter(mAdapterCollageCreator);
        recyclerFrames.setItemAnimator(new DefaultItemAnimator());
    }

    private void initMusicBarView() {
        findViewById(R.id.rlAddMusic).setOnClickListener(this);
        btnMusicChange = findViewById(R.id.btnMusicChange);
        btnDeleteMusic = findViewById(R.id.btnDeleteMusic);
        btnDeleteMusic.setOnClickListener(this);
        // isAddAudioVideo is still false at this point, so the delete button always starts hidden.
        if (!isAddAudioVideo) {
            btnDeleteMusic.setVisibility(View.GONE);
        }
        btnMusicChange.setOnClickListener(this);
        txt_playesongname = findViewById(R.id.txt_playesongname);
        txt_songartistname = findViewById(R.id.txt_songartistname);
        img_bottom_slideone = findViewById(R.id.img_bottom_slideone);
    }

    private void initToolsView() {
        tabsTools = findViewById(R.id.tabsToolsMenu);
        if (tabsTools != null) {
            // The selected and unselected text colours are both white, so only the indicator shows
            // which tab is chosen.
            tabsTools.setTabTextColors(ContextCompat.getColor(this, R.color.white), ContextCompat.getColor(this, R.color.white));
            tabsTools.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.white));
            // Tabs are added in the order that matches StateMenu's values.
            tabsTools.addTab(tabsTools.newTab().setText("Theme"));
            tabsTools.addTab(tabsTools.newTab().setText("Music"));
            tabsTools.addTab(tabsTools.newTab().setText("Effect"));
        }
        tabsTools.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is stored before the switch, because changeFunctionStateMenu
                // reads currentState.
                currentState = tab.getPosition();
                changeFunctionStateMenu();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again shows its panel again.
                changeFunctionStateMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    private void changeFunctionStateMenu() {
        // The chosen panel is made visible and raised; other panels are not hidden, so stacking
        // order decides what shows on top.
        if (currentState == StateMenu.FRAME.getValue()) {
            appBarFrame.setVisibility(View.VISIBLE);
            appBarFrame.bringToFront();
        } else if (currentState == StateMenu.MUSIC.getValue()) {
            showMusic();
        } else if (currentState == StateMenu.EFFECT.getValue()) {
            appBarEffect.setVisibility(View.VISIBLE);
            appBarEffect.bringToFront();
        }


    }

    private void showMusic() {
        llVideoMusic.setVisibility(View.VISIBLE);
        llVideoMusic.bringToFront();
    }

    private void initFFmpeg() {
        // A singleton bound to the application context, so it outlives this activity.
        ffmpeg = FFmpeg.getInstance(getApplicationContext());
        loadFFMpegBinary();
    }

    private void loadFFMpegBinary() {
        // On an unsupported device a non-cancelable dialog closes the activity, so no command is
        // run from the editor.
        if (!FFmpeg.getInstance(this).isSupported()) {
            showUnsupportedExceptionDialog();
        }
    }

    private void showUnsupportedExceptionDialog() {
        new MaterialDialog.Builder(this).title(getString(R.string.device_not_supported)).content(getString(R.string.device_not_supported_message)).cancelable(false).positiveText(R.string.ok).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                VideoMakerActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDeleteMusic:
                // Removing music swaps the buttons back, deletes the mux output, clears the labels
                // and points the player at the silent slideshow without restarting playback.
                btnDeleteMusic.setVisibility(View.GONE);
                btnMusicChange.setVisibility(View.VISIBLE);
                File fileDetele = new File(FileUtil.getSlideVideo() + "/.audio_video_tmp.mp4");
                if (fileDetele.exists()) {
                    fileDetele.delete();
                }
                loadSongsDetails(null);
                mVideoView.setVideoPath(outputSlideVideo);
                isAddAudioVideo = false;
                break;
            case R.id.btnMusicChange:
                gotoPickMusic();
                break;
            case R.id.rlAddMusic:
                gotoPickMusic();
                break;
        }
    }

    /**
     * The result comes back through onActivityResult with REQUEST_CODE_AUDIO.
     */
    private void gotoPickMusic() {
        Intent intent = new Intent(this, MusicActivity.class);
        startActivityForResult(intent, REQUEST_CODE_AUDIO);
    }

    @Override
    public void onClickNext() {
        showDialogRenameFile();
    }

    @Override
    public void onBackPressed() {
        // Exit needs confirmation; super is not called, so the activity closes only through finish
        // on YES.
        new MaterialDialog.Builder(this).title(getString(R.string.app_name)).content("Are you sure you want to exit from app?").positiveText("YES").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                VideoMakerActivity.this.finish();
            }
        }).negativeText("NO").show();
    }

    private void showDialogRenameFile() {
        // Names are limited to 0 to 30 characters. An empty name becomes the app name plus the
        // current milliseconds, and spaces are removed, so "My Trip" is saved as MyTrip.mp4. A
        // name already in the folder shows a toast and opens the dialog again.
        new MaterialDialog.Builder(this).content(R.string.type_name_video).inputRangeRes(0, 30, R.color.colorPrimaryDark).negativeText(R.string.cancel).input(getString(R.string.app_name), null, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                String fileName;
                if (input.length() == 0) {
                    fileName = getString(R.string.app_name) + System.currentTimeMillis();
                } else {
                    fileName = input.toString().replace(" ", "");
                }
                if (new File(FileUtil.getMyVideo() + "/" + fileName + ".mp4").exists()) {
                    showToastCenter(getString(R.string.type_name_exited));
                    showDialogRenameFile();
                } else {
                    checkPathVideoMain(fileName);
                }
            }
        }).

                onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void checkPathVideoMain(final String fileName) {
        // Without an overlay, the chosen temp video is copied in the background and the preview
        // opens when the copy completes. With an overlay, FFmpeg writes the framed file straight
        // to the target name.
        if (!isFrameVideo) {
            showLoading(getString(R.string.str_create_complete));
            doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    // The audio version is used only if the mux step succeeded; otherwise the
                    // silent slideshow is saved.
                    if (isAddAudioVideo) {
                        mainPath = outputAudioVideo;
                    } else {
                        mainPath = outputSlideVideo;
                    }
                    FileUtil.copyFile(mainPath, FileUtil.getMyVideo() + "/" + fileName + ".mp4");
                }

                @Override
                public void onCompleted() {
                    dismissLoading();
                    openPreviewActivity(FileUtil.getMyVideo() + "/" + fileName + ".mp4");
                }
            });
        } else {
            if (isAddAudioVideo) {
                createFrameToVideo(outputAudioVideo, fileName);
            } else {
                createFrameToVideo(outputSlideVideo, fileName);

            }
        }
    }

    public void createFrameToVideo(String pathMainVideo, String nameVideo) {
        // The output goes straight to the user's video folder under the chosen name; the preview
        // opens from the command's success handler.
        outputVideoMain = FileUtil.getMyVideo() + "/" + nameVideo + ".mp4";
        execFFmpegBinary(FFmpegCmdUtil.cmdAddBorderToVideo(pathMainVideo, frameCurrentPath, outputVideoMain), KEY_CMD_ADD_FRAME_VIDEO);
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {

    }

}
