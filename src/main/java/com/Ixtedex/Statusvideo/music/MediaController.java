package com.Ixtedex.Statusvideo.music;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Plays one song at a time with a single MediaPlayer and remembers which song was picked last. The
 * picked song stays readable through getPlayingSongDetail() after the player is released, so a
 * later screen can use the choice.
 */
public class MediaController {

    private static MediaController instance;

    private MediaPlayer audioPlayer;
    private SongDetail playingSongDetail;
    private boolean isPaused = true;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public SongDetail getPlayingSongDetail() {
        return playingSongDetail;
    }

    /**
     * True whenever no sound is coming out: before any song, while paused, after a song ended, and
     * after the player was released.
     */
    public boolean isAudioPaused() {
        return audioPlayer == null || isPaused;
    }

    /**
     * True when song is the current song and it is playing, not paused.
     */
    public boolean isPlayingAudio(SongDetail song) {
        return song != null && song.isSameSong(playingSongDetail) && !isAudioPaused();
    }

    /**
     * Plays song, picked from songs, or the list's first song when song is null. type and id name
     * the list's source (a PhoneMediaControl.SonLoadFor ordinal and its id); every list is played
     * the same way. Returns whether a song is playing.
     */
    public boolean setPlaylist(ArrayList<SongDetail> songs, SongDetail song, int type, int id) {
        SongDetail start = song;
        if (start == null && songs != null && !songs.isEmpty()) {
            start = songs.get(0);
        }
        return playAudio(start);
    }

    /**
     * Resumes song when it is the one already loaded, otherwise releases the old player and starts
     * song from the beginning. The song becomes the picked one even when it cannot be played.
     * Returns whether it is playing.
     */
    public boolean playAudio(SongDetail song) {
        if (song == null) {
            return false;
        }
        if (audioPlayer != null && song.isSameSong(playingSongDetail)) {
            if (isPaused) {
                try {
                    audioPlayer.start();
                    isPaused = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return !isPaused;
        }
        releasePlayer();
        playingSongDetail = song;
        if (song.getPath() == null) {
            return false;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(song.getPath());
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The song stays loaded; playing it again starts from the beginning.
                    isPaused = true;
                }
            });
            player.start();
            audioPlayer = player;
            isPaused = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
            return false;
        }
    }

    /**
     * Pauses song when it is the current song and is playing.
     */
    public boolean pauseAudio(SongDetail song) {
        if (audioPlayer == null || song == null || !song.isSameSong(playingSongDetail) || isPaused) {
            return false;
        }
        try {
            audioPlayer.pause();
            isPaused = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stops and releases the player. The picked song is kept for getPlayingSongDetail(). There is
     * no playback service or notification in this app, so notify and stopService need no further
     * work than the release itself.
     */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        releasePlayer();
    }

    private void releasePlayer() {
        if (audioPlayer != null) {
            try {
                if (audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            audioPlayer.release();
            audioPlayer = null;
        }
        isPaused = true;
    }
}
