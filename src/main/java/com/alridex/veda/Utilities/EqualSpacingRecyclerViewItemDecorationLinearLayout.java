/*
 * Adds 8 dp of space on the left, right and bottom of every item, and on top of the first item
 * only. Each item brings its own bottom gap, so neighbouring items end up one spacing apart.
 */
package com.alridex.veda.Utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing around every item of a vertical list.
 */
public class EqualSpacingRecyclerViewItemDecorationLinearLayout extends RecyclerView.ItemDecoration {
    private static final int SPACING = 8;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Converts dp to pixels and truncates. At density 2.0 this gives 16 px, and at density 1.5
        // it gives 12 px.
        int spacing = (int) (SPACING * view.getResources().getDisplayMetrics().density);
        outRect.set(spacing, parent.getChildAdapterPosition(view) == 0 ? spacing : 0, spacing, spacing);
    }
}
