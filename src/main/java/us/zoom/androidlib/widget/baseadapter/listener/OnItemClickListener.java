/*
 * Callback given the adapter, the clicked item view and its position each time a whole item is
 * clicked.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(@NonNull BaseQuickAdapter<?,?> adapter, @NonNull View view, int position);
}
