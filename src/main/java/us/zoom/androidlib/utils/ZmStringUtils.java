package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

public class ZmStringUtils {
    /**
     * Null and the empty string count as the same string.
     */
    public static boolean isSameString(@Nullable String s1, @Nullable String s2) {
        return (s1 == null ? "" : s1).equals(s2 == null ? "" : s2);
    }
}
