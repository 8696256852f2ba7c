/*
 * Stores and reads boolean flags under string keys in one preferences file private to the app.
 * Only the SharedPreferences object is kept, taken through the application context rather than the
 * context passed in.
 */
package com.Ixtedex.Statusvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the app's private SharedPreferences file.
 */
public class SharePref {

    private static final String PREF_NAME = "status_video_pref";

    private final SharedPreferences preferences;

    public SharePref(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void set(String key, boolean value) {
        // apply() writes to disk in the background, but getBoolean sees the new value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
