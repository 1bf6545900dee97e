/*
 * Callback given the adapter, the clicked child view and the item position when a child view
 * inside an item is clicked.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import android.view.View;

import androidx.annotation.NonNull;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

public interface OnItemChildClickListener {
    void onItemChildClick(@NonNull BaseQuickAdapter<?,?> adapter, @NonNull View view, int position);
}
