/*
 * Screen that lists every song on the device, lets the user play or pause one, and returns to its
 * caller with RESULT_OK through the apply button or RESULT_CANCELED through back. onCreate
 * attaches a banner ad chosen by Constant, builds the list and the bottom player bar, then asks
 * PhoneMediaControl to load all songs. Its callback swaps in the new list and refreshes both the
 * adapter and the bar. Playback state lives in the MediaController singleton, which every action
 * queries instead of keeping its own copy. The inner adapter reads the activity's songList field,
 * so the list shown always follows that field.
 */
package com.Ixtedex.Statusvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Ixtedex.Statusvideo.R;
import com.Ixtedex.Statusvideo.gallery.ui.ToolbarView;
import com.Ixtedex.Statusvideo.music.MediaController;
import com.Ixtedex.Statusvideo.music.PhoneMediaControl;
import com.Ixtedex.Statusvideo.music.PlayPauseView;
import com.Ixtedex.Statusvideo.music.SongDetail;
import com.Ixtedex.Statusvideo.util.Constant;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;

public class MusicActivity extends BaseAppCompat
        implements View.OnClickListener, ToolbarView.OnClickBackListener, ToolbarView.OnClickTitleListener {

    Button btnApply;
    ToolbarView mMainToolbar;
    RecyclerView recycler_songslist;

    /**
     * Starts empty so the adapter has a list to show before loading finishes; loadSongsComplete
     * later replaces the reference instead of filling this list.
     */
    private ArrayList<SongDetail> songList = new ArrayList<>();
    private AllSongsListAdapter mAllSongsListAdapter;
    private TextView txt_playesongname, txt_songartistname;
    private ImageView img_bottom_slideone;
    private PlayPauseView playPauseView;

    /**
     * At most one of the two banner views is ever created, depending on Constant.ADS_TYPE, and the
     * other stays null, which is why onResume, onPause and onDestroy null-check each one.
     */
    AdView adView;
    LinearLayout linearAds;
    com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_list_audio);

        linearAds = findViewById(R.id.linearAds);
        // A banner is added only when the device is online, ads are enabled and the type is
        // exactly "admob" or "facebook"; any other value shows no banner. Exceptions while
        // building it are printed and dropped so the screen still opens.
        if (Constant.isOnline(this)) {
            if (Constant.ADS_STATUS) {
                if (Constant.ADS_TYPE.equals("admob")) {
                    try {
                        addBannnerAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Constant.ADS_TYPE.equals("facebook")) {
                    try {
                        addFBBannnerAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Back and title clicks both lead to onBackPressed, and the toolbar's next button is
        // hidden because the apply button confirms instead.
        mMainToolbar = findViewById(R.id.mMainToolbar);
        mMainToolbar.setOnClickBackMenuListener(this).setOnClickTitleListener(this);
        mMainToolbar.setTitle(getString(R.string.music_activity_name));
        mMainToolbar.hideNext();

        // The views must exist before loadAllSongs, because its completion callback uses
        // mAllSongsListAdapter and playPauseView.
        setupInitialViews();
        loadAllSongs();
    }

    void addBannnerAds() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        // SMART_BANNER lets the ad take a height that suits the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(Constant.ADS_ADMOB_BANNER_ID);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        linearAds.addView(mAdView);
        mAdView.loadAd(adRequest);
    }

    void addFBBannnerAds() {
        adView = new AdView(this, Constant.ADS_FACEBOOK_BANNER_ID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        linearAds.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the AdMob view has a resume call here; the Facebook view is created and destroyed
        // but never paused or resumed.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The completion callback is registered on the class before the load starts. The arguments -1,
     * SonLoadFor.All and an empty string are the same ones the row click later reuses, where All's
     * ordinal and -1 are handed on to setPlaylist.
     */
    private void loadAllSongs() {
        PhoneMediaControl sharedInstance = PhoneMediaControl.getInstance();
        PhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SongDetail> songDetailArrayList) {
                // Replacing the reference is enough because the adapter reads this activity field
                // directly, not the list passed to its constructor.
                songList = songDetailArrayList;
                mAllSongsListAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });
        sharedInstance.loadMusicList(this, -1, PhoneMediaControl.SonLoadFor.All, "");
    }

    /**
     * Brings the bottom bar in line with whatever MediaController already holds. For example, a
     * song left paused earlier shows the pause state along with its title and art, while with no
     * current song the bar is left as it is.
     */
    private void updateTitle() {
        SongDetail audio = MediaController.getInstance().getPlayingSongDetail();
        if (audio != null) {
            if (MediaController.getInstance().isAudioPaused()) {
                playPauseView.Pause();
            } else {
                playPauseView.Play();
            }
            loadSongsDetails(audio);
        }
    }

    private void setupInitialViews() {

        recycler_songslist = findViewById(R.id.recycler_allSongs);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_songslist.setLayoutManager(mLayoutManager);
        DividerItemDecoration mDividerItemDecoration =
                new DividerItemDecoration(recycler_songslist.getContext(), mLayoutManager.getOrientation());
        recycler_songslist.addItemDecoration(mDividerItemDecoration);
        mAllSongsListAdapter = new AllSongsListAdapter(this, songList);
        recycler_songslist.setAdapter(mAllSongsListAdapter);

        txt_playesongname = findViewById(R.id.txt_playesongname);
        txt_songartistname = findViewById(R.id.txt_songartistname);
        img_bottom_slideone = findViewById(R.id.img_bottom_slideone);
        playPauseView = findViewById(R.id.bottombar_play);
        playPauseView.setOnClickListener(this);
        btnApply = findViewById(R.id.btnApply);
        btnApply.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Apply releases the player only when the audio is paused; a song that is still
            // playing is left running as the activity finishes. The result intent carries no
            // extras.
            case R.id.btnApply:
                if (MediaController.getInstance().isAudioPaused()) {
                    MediaController.getInstance().cleanupPlayer(this, true, true);
                }

                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            // The bar button does nothing until a song has been chosen, since PlayPauseEvent works
            // on MediaController's current song.
            case R.id.bottombar_play:
                if (MediaController.getInstance().getPlayingSongDetail() != null) {
                    PlayPauseEvent();
                }
                break;
        }
    }

    /**
     * Toggles the current song between paused and playing and sets the button to match the new
     * state.
     */
    private void PlayPauseEvent() {
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Play();
        } else {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Pause();
        }
    }


    @Override
    protected void onDestroy() {
        // Both ad views are destroyed before super.onDestroy, and the player is released
        // afterwards only when its audio is paused.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().cleanupPlayer(this, true, true);
        }
    }

    @Override
    protected void onPause() {

        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
        // A song that is playing is paused whenever the screen leaves the foreground, and the
        // button is switched to match, so playback does not continue while the screen is hidden.
        if (!MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
            playPauseView.Pause();
        }

    }

    @Override
    public void onBackPressed() {
        // Back always cancels, whether or not a song was picked or played.
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onClickTitle() {
        onBackPressed();
    }

    /**
     * Shows one row per song in the outer songList. The constructor keeps only the context, so the
     * rows always come from the activity's current list.
     */
    public class AllSongsListAdapter extends RecyclerView.Adapter<AllSongsListAdapter.MyViewHolder> {
        private Context cmpContext;

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textViewSongName, textViewSongArtisNameAndDuration;
            ImageView imageSongThm;
            LinearLayout inflate_allsong_row;

            MyViewHolder(View itemView) {
                super(itemView);
                inflate_allsong_row = itemView.findViewById(R.id.inflate_allsong_row);
                textViewSongName = itemView.findViewById(R.id.inflate_allsong_textsongname);
                textViewSongArtisNameAndDuration = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                imageSongThm = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            }
        }

        AllSongsListAdapter(Context context, ArrayList<SongDetail> items) {
            cmpContext = context;

        }

        @NonNull
        @Override
        public AllSongsListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches each row itself.
            return new AllSongsListAdapter.MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.songs_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AllSongsListAdapter.MyViewHolder holder, final int position) {

            final SongDetail audio = songList.get(position);

            // The duration stays empty when the stored value is not a number, and the row then
            // shows just the artist; a parseable value gives "<formatted duration> | <artist>".
            String duration = "";
            try {
                duration = PhoneMediaControl.getAudioDuration(Long.parseLong(audio.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            holder.textViewSongArtisNameAndDuration.setText(((duration.isEmpty()) ? "" : (duration + " | ")) + audio.getArtist());
            holder.textViewSongName.setText(audio.getTitle());

            // Album art is loaded from the media store's albumart URI for the track id; tracks
            // without art fall back to bg_default_album_art.
            Glide
                    .with(cmpContext)
                    .load(Uri.parse("content://media/external/audio/media/" + audio.getId() + "/albumart"))
                    .apply(new RequestOptions().error(R.drawable.bg_default_album_art))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageSongThm);

            // Tapping the song that is currently playing pauses it. Any other tap, including one
            // on the current song while it is paused, hands the whole list to MediaController with
            // the tapped song as the start and shows the play state. The bottom bar is switched to
            // the tapped song first.
            holder.inflate_allsong_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SongDetail audio = songList.get(position);

                    loadSongsDetails(audio);
                    if (audio == null) {
                        return;
                    }
                    if (MediaController.getInstance().isPlayingAudio(audio) && !MediaController.getInstance().isAudioPaused()) {
                        MediaController.getInstance().pauseAudio(audio);
                        playPauseView.Pause();
                    } else {
                        MediaController.getInstance().setPlaylist(songList, audio, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);

                        playPauseView.Play();
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            // Returns 0 while songList is null.
            return songList != null ? songList.size() : 0;
        }
    }

    /**
     * Fills the bottom bar with the song's title, artist and art; audio must be non-null. Unlike
     * the row thumbnails, this art request uses DiskCacheStrategy.ALL.
     */
    public void loadSongsDetails(SongDetail audio) {

        Glide
                .with(this)
                .load("content://media/external/audio/media/" + audio.getId() + "/albumart")
                .apply(new RequestOptions().error(R.drawable.bg_default_album_art).diskCacheStrategy(DiskCacheStrategy.ALL))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img_bottom_slideone);
        txt_playesongname.setText(audio.getTitle());
        txt_songartistname.setText(audio.getArtist());
    }
}
