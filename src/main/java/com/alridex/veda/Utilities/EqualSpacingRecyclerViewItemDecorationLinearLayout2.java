/*
 * Sets the same four pixel offsets on every item, with no dp conversion. Because each item has
 * both a top and a bottom offset, the gap between two neighbours is bottom plus top: 4 and 4 make
 * 8 px.
 */
package com.alridex.veda.Utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Given spacing, in pixels, around every item of a list.
 */
public class EqualSpacingRecyclerViewItemDecorationLinearLayout2 extends RecyclerView.ItemDecoration {
    private final int left, top, right, bottom;

    public EqualSpacingRecyclerViewItemDecorationLinearLayout2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
