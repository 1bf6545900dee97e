/*
 * One eagerly created instance owns a single ZmEmojiDrawableCtrl, so every caller of getInstance
 * shares the same emoji lookup. The private constructor prevents other instances.
 */
package com.belrozo.videobox.confapp.meeting.reaction;

import androidx.annotation.NonNull;

public class ZmEmojiReactionMgr {

    private static final ZmEmojiReactionMgr mInstance = new ZmEmojiReactionMgr();

    @NonNull
    private final ZmEmojiDrawableCtrl mEmojiDrawableCtrl = new ZmEmojiDrawableCtrl();

    @NonNull
    public static ZmEmojiReactionMgr getInstance() {
        return mInstance;
    }

    private ZmEmojiReactionMgr() {
    }

    @NonNull
    public ZmEmojiDrawableCtrl getEmojiDrawableCtrl() {
        return mEmojiDrawableCtrl;
    }
}
