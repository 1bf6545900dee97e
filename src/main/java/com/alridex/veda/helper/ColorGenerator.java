package com.alridex.veda.helper;

import android.graphics.Color;

/**
 * Shades derived from one colour.
 */
public class ColorGenerator {
    private final int color;

    public ColorGenerator(int color) {
        this.color = color;
    }

    /**
     * The HSV values of the colour with its value (brightness) lowered by a fifth.
     */
    public float[] generateDarkColor() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return hsv;
    }
}
