// Stand-in for the native meeting engine's video session: it records the device rotation handed
// for each render info (the renderer's handle of a unit) instead of rotating a camera.
package com.belrozo.videobox.confapp;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class VideoSessionMgr {
    private final HashMap<Long, Integer> rotations = new HashMap<>();

    public boolean rotateDevice(int rotation, long renderInfo) {
        rotations.put(renderInfo, rotation);
        return true;
    }

    /** The last rotation handed for this render info, or null if none was. */
    @Nullable
    public Integer getDeviceRotation(long renderInfo) {
        return rotations.get(renderInfo);
    }
}
