package us.zoom.androidlib.utils;

import android.content.Context;

import androidx.annotation.NonNull;

public class ZmUIUtils {
    public static int dip2px(@NonNull Context context, float dipValue) {
        // Adds 0.5 before truncating, to round to the nearest pixel: 3dip at density 1.5 gives 4.5
        // + 0.5, truncated to 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
