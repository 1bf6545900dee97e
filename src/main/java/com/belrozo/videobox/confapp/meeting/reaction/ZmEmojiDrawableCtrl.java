package com.belrozo.videobox.confapp.meeting.reaction;

import us.zoom.videomeetings.R;

/**
 * The art of the reaction emojis: 1 clap, 2 thumbs up, 3 heart, 4 joy, 5 open mouth, 6 tada.
 */
public class ZmEmojiDrawableCtrl {

    /**
     * Clap and thumbs up show a hand, one animation per skin tone 1 to 6.
     */
    private static final int[] CLAP_RES = new int[]{
            R.raw.zm_reaction_clap_1, R.raw.zm_reaction_clap_2, R.raw.zm_reaction_clap_3,
            R.raw.zm_reaction_clap_4, R.raw.zm_reaction_clap_5, R.raw.zm_reaction_clap_6};

    private static final int[] THUMBSUP_RES = new int[]{
            R.raw.zm_reaction_thumbsup_1, R.raw.zm_reaction_thumbsup_2, R.raw.zm_reaction_thumbsup_3,
            R.raw.zm_reaction_thumbsup_4, R.raw.zm_reaction_thumbsup_5, R.raw.zm_reaction_thumbsup_6};

    /**
     * The raw Lottie resource of the emoji; a skin tone outside 1 to 6 gives the default one. An
     * unknown emoji gives 0.
     */
    public int getNormalVideoReactionAnimation(int emojiType, int skinToneIndex) {
        switch (emojiType) {
            case 1:
                return getSkinToneRes(CLAP_RES, skinToneIndex);
            case 2:
                return getSkinToneRes(THUMBSUP_RES, skinToneIndex);
            case 3:
                return R.raw.zm_reaction_heart;
            case 4:
                return R.raw.zm_reaction_joy;
            case 5:
                return R.raw.zm_reaction_openmouth;
            case 6:
                return R.raw.zm_reaction_tada;
            default:
                return 0;
        }
    }

    private static int getSkinToneRes(int[] resList, int skinToneIndex) {
        if (skinToneIndex < 1 || skinToneIndex > resList.length) {
            return resList[0];
        }
        return resList[skinToneIndex - 1];
    }
}
