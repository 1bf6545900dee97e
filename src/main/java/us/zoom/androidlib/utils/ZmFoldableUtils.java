/*
 * Builds a WindowLayoutInfo holding a single half-opened fold whose position is computed from the
 * default display size. foldRect chooses that position through shortDimensionFold, as a
 * zero-thickness line through the middle of the screen.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.core.Bounds;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.HardwareFoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.Collections;

public class ZmFoldableUtils {
    @Nullable
    public static WindowLayoutInfo getWindowLayoutInfo(@NonNull Context context, boolean v2) {
        // Returns null when the window service is not available.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return null;
        }

        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // The size is in pixels, and it sets where the fold line falls.
        display.getSize(point);
        // One half-opened fold along the line, built with the library's own folding feature.
        FoldingFeature feature = new HardwareFoldingFeature(new Bounds(foldRect(point)),
                HardwareFoldingFeature.Type.Companion.getFOLD(), FoldingFeature.State.HALF_OPENED);
        return new WindowLayoutInfo(Collections.singletonList(feature));
    }

    private static Rect foldRect(Point point) {
        return shortDimensionFold(point);
    }

    private static Rect shortDimensionFold(Point point) {
        // The line cuts the longer side at its midpoint. For example, 2000x1000 gives Rect(1000,
        // 0, 1000, 1000), a vertical line leaving two 1000x1000 halves. A square display also
        // takes this branch. Odd sizes round down, so a width of 1081 puts the line at x 540.
        if (point.x >= point.y) {
            return new Rect(point.x / 2, 0, point.x / 2, point.y);
        } else {
            return new Rect(0, point.y / 2, point.x, point.y / 2);
        }
    }

    private static Rect longDimensionFold(Point point) {
        if (point.x >= point.y) {
            return new Rect(0, point.y / 2, point.x, point.y / 2);
        } else {
            return new Rect(point.x / 2, 0, point.x / 2, point.y);
        }
    }
}
