/*
 * Reads and writes the app's default SharedPreferences, resolved again from the application
 * instance on every call.
 */
package com.belrozo.videobox.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.belrozo.videobox.VideoBoxApplication;

/**
 * The app's preferences: the default SharedPreferences of the running application.
 */
public class PreferenceUtil {
    @NonNull
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(VideoBoxApplication.getNonNullInstance());
    }

    public static void saveBooleanValue(@NonNull String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int readIntValue(@NonNull String key, int defValue) {
        // A missing key gives defValue; a stored value under the key that is not an int makes
        // getInt throw ClassCastException.
        return getPreferences().getInt(key, defValue);
    }
}
