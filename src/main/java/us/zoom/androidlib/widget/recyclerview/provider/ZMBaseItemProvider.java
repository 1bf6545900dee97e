package us.zoom.androidlib.widget.recyclerview.provider;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the rows of one item view type of a {@link ZMBaseMultiProviderAdapter}: the adapter
 * inflates {@link #getLayoutId()} for the row and lets {@link #convert} bind the item to it.
 */
public abstract class ZMBaseItemProvider<T> {

    @Nullable
    private ZMBaseMultiProviderAdapter<T> mAdapter;

    void setAdapter(@NonNull ZMBaseMultiProviderAdapter<T> adapter) {
        mAdapter = adapter;
    }

    /**
     * The adapter this provider was added to, or null before it was added.
     */
    @Nullable
    public ZMBaseMultiProviderAdapter<T> getAdapter() {
        return mAdapter;
    }

    public abstract int getItemViewType();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void convert(@NonNull RecyclerView.ViewHolder holder, T item);
}
