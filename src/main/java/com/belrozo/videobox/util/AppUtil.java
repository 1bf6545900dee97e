package com.belrozo.videobox.util;

public class AppUtil {

    private static final String SKIN_TONE_INDEX = "SKIN_TONE_INDEX";

    /**
     * The skin tone picked for reactions: 1 (the default) to 6.
     */
    public static int getSkinToneIndex() {
        return PreferenceUtil.readIntValue(SKIN_TONE_INDEX, 1);
    }
}
