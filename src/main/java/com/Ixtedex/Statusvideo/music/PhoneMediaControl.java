package com.Ixtedex.Statusvideo.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the songs on the device from the media store. The query runs on a background thread and
 * the list is handed to the registered PhoneMediaControlINterface on the main thread.
 */
public class PhoneMediaControl {

    /**
     * Which songs loadMusicList reads. All is every audio file the media store lists.
     */
    public enum SonLoadFor {
        All
    }

    public interface PhoneMediaControlINterface {
        void loadSongsComplete(ArrayList<SongDetail> songsList);
    }

    private static PhoneMediaControl mPhoneMediaControl;
    private static PhoneMediaControlINterface phonemediacontrolinterface;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PhoneMediaControl getInstance() {
        if (mPhoneMediaControl == null) {
            mPhoneMediaControl = new PhoneMediaControl();
        }
        return mPhoneMediaControl;
    }

    /**
     * The listener is kept on the class, so the latest registration receives every later load.
     */
    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface listener) {
        phonemediacontrolinterface = listener;
    }

    /**
     * Loads the songs for loadFor. For SonLoadFor.All the id and the filter text select nothing
     * further: every row of the media store's audio table is read, ordered by title.
     */
    public void loadMusicList(Context context, final long id, final SonLoadFor loadFor, final String filter) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SongDetail> songs = new ArrayList<>();
                if (loadFor == SonLoadFor.All) {
                    songs.addAll(querySongs(resolver));
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (phonemediacontrolinterface != null) {
                            phonemediacontrolinterface.loadSongsComplete(songs);
                        }
                    }
                });
            }
        }).start();
    }

    private ArrayList<SongDetail> querySongs(ContentResolver resolver) {
        ArrayList<SongDetail> songs = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION
        };
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Audio.Media.TITLE + " ASC");
            if (cursor != null) {
                int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int nameColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                while (cursor.moveToNext()) {
                    songs.add(new SongDetail(
                            idColumn >= 0 ? cursor.getLong(idColumn) : 0,
                            artistColumn >= 0 ? cursor.getString(artistColumn) : null,
                            titleColumn >= 0 ? cursor.getString(titleColumn) : null,
                            dataColumn >= 0 ? cursor.getString(dataColumn) : null,
                            nameColumn >= 0 ? cursor.getString(nameColumn) : null,
                            durationColumn >= 0 ? cursor.getString(durationColumn) : null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return songs;
    }

    /**
     * Formats milliseconds as "mm:ss", or "h:mm:ss" from one hour on; e.g. 205000 gives "03:25".
     */
    public static String getAudioDuration(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
