// Stand-in for the native meeting engine's conference context: it holds the conference's video
// session.
package com.belrozo.videobox.conference.module.confinst;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.VideoSessionMgr;

public class ConfContext {
    private final VideoSessionMgr videoObj = new VideoSessionMgr();

    @Nullable
    public VideoSessionMgr getVideoObj() {
        return videoObj;
    }
}
