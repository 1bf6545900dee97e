// Stand-in for the native meeting engine's UI manager: it keeps a copy of each image saved for
// the renderer under its id (the caller may recycle its bitmap afterwards).
package com.belrozo.videobox.confapp;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr instance = new ZmNativeUIMgr();

    private final HashMap<String, Bitmap> images = new HashMap<>();

    @NonNull
    public static ZmNativeUIMgr getInstance() {
        return instance;
    }

    /** Returns false, keeping nothing, if the bitmap can't be copied. */
    public boolean saveImageData(@NonNull String id, @NonNull Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return false;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (copy == null) {
            return false;
        }
        images.put(id, copy);
        return true;
    }

    @Nullable
    public Bitmap getImageData(@NonNull String id) {
        return images.get(id);
    }
}
