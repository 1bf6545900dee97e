package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;

/**
 * The base of proxies that pass the conference's events to a gallery of user videos.
 *
 * @param <T> RenderView
 */
public abstract class BaseUserVideoGalleryProxy<T extends ZmUserVideoGalleryView> extends BaseVideoViewProxy<T> {

    public BaseUserVideoGalleryProxy(@NonNull String tag) {
        super(tag);
    }
}
