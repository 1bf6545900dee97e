package com.belrozo.videobox.util;

public class AppUtil {

    private static final String SKIN_TONE_INDEX = "SKIN_TONE_INDEX";

    private static final String VIDEO_ASPECT_MODE = "VIDEO_ASPECT_MODE";

    /**
     * The skin tone picked for reactions: 1 (the default) to 6.
     */
    public static int getSkinToneIndex() {
        return PreferenceUtil.readIntValue(SKIN_TONE_INDEX, 1);
    }

    /**
     * How videos fill their units, as picked in the settings: 0 (the default) keeps the video's
     * own aspect.
     */
    public static int getVideoAspectMode() {
        return PreferenceUtil.readIntValue(VIDEO_ASPECT_MODE, 0);
    }
}
