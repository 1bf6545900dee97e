/*
 * Declares six callbacks, one for activity start, one for user interaction, and four for moves
 * between foreground and background. All of them except onUserInteraction receive the activity
 * concerned.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface IProcessStateImpl {
    void onAfterStartActivity(@NonNull Activity activity);

    void onUserInteraction();

    void notifyMoveToFrontInStable(@NonNull Activity activity);

    void notifyMoveToBackground(@NonNull Activity activity);

    void onProcessMoveToFront(@NonNull Activity activity);

    void onProcessMoveToBackground(@NonNull Activity activity);
}
