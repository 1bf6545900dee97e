package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * The conference's LiveData that the video view proxies observe.
 */
public enum ZmConfLiveDataType {
    ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY,
    ON_TOOLBAR_VISIBILITY,
    ON_FOLD_STATUS_CHANGE,
    IN_SCENE_BEFORE_SWITCH_CAMERA,
    ACTIVE_VIDEO_CHANGED
}
