/*
 * Helpers for checking the current thread and logging the call stack.
 */
package us.zoom.androidlib.utils;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

public class ZmAppUtils {
    public static boolean isMainThread() {
        // A thread without a Looper has a null myLooper, so it compares false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void printFunctionCallStack(@Nullable String tag) {
        // The new Throwable captures the caller's stack, which is logged but never thrown.
        Log.d(String.valueOf(tag), Log.getStackTraceString(new Throwable()));
    }
}
