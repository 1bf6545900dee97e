/*
 * Central error reporting. Each throw method either throws its exception or logs it through ZMLog,
 * depending on exceptionThrowEnable. dump also records a key in a static set that isDumped checks,
 * so callers can report a condition only once. throwThrowable does not follow this pattern: it
 * always throws, wrapping the cause in a RuntimeException.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

import us.zoom.androidlib.util.ZMLog;

public class ZmExceptionDumpUtils {

    /**
     * Keys are only ever added, and a repeated key is stored once.
     */
    private static final HashSet<String> sDumpedExceptionSet = new HashSet<>();

    public static final String KEY_GL_RUN = "videorenderer.glrun.called.on.wrong.thread";

    /**
     * Records the key, so isDumped(key) is true from then on.
     */
    public static void dump(@NonNull String key, @Nullable String errString) {
        sDumpedExceptionSet.add(key);
        if (exceptionThrowEnable()) {
            throw new RuntimeException(errString);
        }
        ZMLog.e("dump", errString);
    }

    public static boolean isDumped(@NonNull String key) {
        return sDumpedExceptionSet.contains(key);
    }

    public static void throwNullPointException(@NonNull String errStr) {
        if (exceptionThrowEnable()) {
            throw new NullPointerException(errStr);
        }
        ZMLog.e("NullPointException", errStr);
    }

    public static void throwIllegalThreadStateException(@NonNull String errStr) {
        if (exceptionThrowEnable()) {
            throw new IllegalThreadStateException(errStr);
        }
        ZMLog.e("IllegalThreadStateException", errStr);
    }

    public static void throwRuntimeException(@NonNull RuntimeException t) {
        if (exceptionThrowEnable()) {
            throw t;
        } else {
            // Logs only the exception's toString, without its stack trace.
            ZMLog.e("RuntimeException", t.toString());
        }
    }

    public static void throwThrowable(@NonNull Throwable t) {
        // 无条件抛出
        throw new RuntimeException(t);
    }

    /**
     * Always returns false, so throwThrowable is the only method here that actually throws.
     */
    private static final boolean exceptionThrowEnable() {
        return false;
    }
}
