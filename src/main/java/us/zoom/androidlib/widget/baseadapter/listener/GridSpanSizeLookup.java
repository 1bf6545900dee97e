/*
 * Callback that gives the span size for an item from the grid manager, the item's view type and
 * its position.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

public interface GridSpanSizeLookup {
    int getSpanSize(@NonNull GridLayoutManager gridLayoutManager, int viewType, int position);
}
