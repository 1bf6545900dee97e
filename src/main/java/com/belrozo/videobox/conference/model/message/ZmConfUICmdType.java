package com.belrozo.videobox.conference.model.message;

/**
 * The conference's UI commands that the video view proxies observe.
 */
public enum ZmConfUICmdType {
    BACKSPLASH_DOWNLOAD_RESULT,
    SETTING_STATUS_CHANGED,
    PT_COMMON_EVENT
}
