/*
 * Declares two callbacks; only the foreground one receives the activity.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface IUIStateListener {
    void onUIMoveToForegroundInStable(@NonNull Activity activity);

    void onUIMoveToBackgroundInStable();
}
