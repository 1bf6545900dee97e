package com.belrozo.videobox.utils.meeting;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;

/**
 * The meeting's backsplash, the image shown behind the videos.
 */
public class ZmBacksplashUtil {

    @Nullable
    public static Bitmap getBacksplash() {
        return ConfInstanceMgr.getInstance().getConfContext().getBacksplash();
    }

    /**
     * Asks the conference for its backsplash when it is newer than the version given, or always
     * when forced; the result comes back as the BACKSPLASH_DOWNLOAD_RESULT event.
     */
    public static void refreshBacksplash(long version, boolean force) {
        ConfInstanceMgr.getInstance().getConfContext().downloadBacksplash(version, force);
    }
}
