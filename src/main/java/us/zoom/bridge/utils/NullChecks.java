package us.zoom.bridge.utils;

import androidx.annotation.NonNull;

public class NullChecks {
    private static boolean nullChecksEnabled;

    /**
     * This throws only while the flag is set by setEnabled.
     */
    public static void checkNotNull(@NonNull String message) {
        if (NullChecks.nullChecksEnabled) {
            throw new NullPointerException(message);
        }
    }

    public static void setEnabled(boolean nullChecksEnabled) {
        NullChecks.nullChecksEnabled = nullChecksEnabled;
    }
}
