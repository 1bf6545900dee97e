package us.zoom.bridge.utils;

import androidx.annotation.NonNull;

public class NullChecks {
    private static boolean nullChecksEnabled;

    /**
     * This throws only while the flag is set. The flag stays false, so it never throws.
     */
    public static void checkNotNull(@NonNull String message) {
        if (NullChecks.nullChecksEnabled) {
            throw new NullPointerException(message);
        }
    }

    // No-op: the flag is never changed.
    public static void setEnabled(boolean nullChecksEnabled) {
    }
}
