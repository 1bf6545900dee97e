// Stand-in for the native meeting engine's conference context: it holds the conference's video
// session, the users in the meeting and the host's backsplash, which a run sets.
package com.belrozo.videobox.conference.module.confinst;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ZmObserverRegistry;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UserInfo;

public class ConfContext {
    private final VideoSessionMgr videoObj = new VideoSessionMgr();

    private final List<UserInfo> userList = new ArrayList<>();

    @Nullable
    private Bitmap backsplash;

    private long backsplashVersion;

    @Nullable
    public VideoSessionMgr getVideoObj() {
        return videoObj;
    }

    /** The users in the meeting, in the order the gallery shows them. */
    @NonNull
    public List<UserInfo> getUserList() {
        return userList;
    }

    /** The host sets a new backsplash (null removes it). */
    public void setBacksplash(@Nullable Bitmap backsplash) {
        this.backsplash = backsplash;
        backsplashVersion++;
    }

    @Nullable
    public Bitmap getBacksplash() {
        return backsplash;
    }

    /**
     * Instead of downloading, answers at once with the BACKSPLASH_DOWNLOAD_RESULT event: success
     * when a backsplash is held, newer than the version given or forced.
     */
    public void downloadBacksplash(long version, boolean force) {
        boolean success = backsplash != null && (force || backsplashVersion > version);
        ZmObserverRegistry.setConfUICmd(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, success);
    }
}
