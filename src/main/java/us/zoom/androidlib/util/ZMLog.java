/*
 * Wraps android.util.Log per level; String.valueOf turns a null message into the text "null"
 * instead of passing null.
 */
package us.zoom.androidlib.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZMLog {
    public static void i(@NonNull String tag, @Nullable String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(@NonNull String tag, @Nullable String message) {
        Log.d(tag, String.valueOf(message));
    }

    /**
     * A call with only a tag and one string picks the two-parameter overload, so only calls with
     * arguments get formatted. String.format throws on a format that does not match its arguments.
     */
    public static void d(@NonNull String tag, @NonNull String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void w(@NonNull String tag, @Nullable String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(@NonNull String tag, @Nullable String message) {
        Log.e(tag, String.valueOf(message));
    }

    /**
     * Log.e appends the throwable's stack trace after the message.
     */
    public static void e(@NonNull String tag, @Nullable Throwable t, @Nullable String message) {
        Log.e(tag, String.valueOf(message), t);
    }
}
