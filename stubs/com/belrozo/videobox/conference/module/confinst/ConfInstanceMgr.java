// Stand-in for the native meeting engine's conference instance manager: one conference, whose
// context the app reads.
package com.belrozo.videobox.conference.module.confinst;

import androidx.annotation.NonNull;

public class ConfInstanceMgr {
    private static final ConfInstanceMgr instance = new ConfInstanceMgr();

    @NonNull
    private final ConfContext confContext = new ConfContext();

    @NonNull
    public static ConfInstanceMgr getInstance() {
        return instance;
    }

    @NonNull
    public ConfContext getConfContext() {
        return confContext;
    }
}
