// Stand-in for the native renderer's video unit: instead of drawing, it keeps the list of
// animation frames handed to it for each animation, in order, until that animation is removed.
package com.belrozo.videobox.confapp;

import android.graphics.Rect;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class VideoUnit {
    /** A frame shown: the id of its saved image and where it is drawn. */
    public static class RenderAnimationFrame {
        @NonNull
        public final Rect pos;
        @NonNull
        public final String imageId;

        RenderAnimationFrame(@NonNull Rect pos, @NonNull String imageId) {
            this.pos = pos;
            this.imageId = imageId;
        }
    }

    private final SparseArray<List<RenderAnimationFrame>> animations = new SparseArray<>();

    public void addRenderAnimationFrame(int animIndex, @NonNull Rect pos, @NonNull String imageId) {
        List<RenderAnimationFrame> frames = animations.get(animIndex);
        if (frames == null) {
            frames = new ArrayList<>();
            animations.put(animIndex, frames);
        }
        frames.add(new RenderAnimationFrame(new Rect(pos), imageId));
    }

    public void removeRenderAnimation(int animIndex) {
        animations.remove(animIndex);
    }

    /** The frames shown for the animation so far; empty once it is removed. */
    @NonNull
    public List<RenderAnimationFrame> getRenderAnimationFrames(int animIndex) {
        List<RenderAnimationFrame> frames = animations.get(animIndex);
        return frames == null ? new ArrayList<>() : frames;
    }
}
