package us.zoom.androidlib.widget.recyclerview.provider;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import us.zoom.androidlib.widget.baseadapter.BaseQuickAdapter;

/**
 * An adapter whose rows are shown by item providers, one for each item view type. Subclasses tell
 * the type of each item in {@link #getItemType(List, int)}.
 */
public abstract class ZMBaseMultiProviderAdapter<T> extends BaseQuickAdapter<T, RecyclerView.ViewHolder> {

    private final SparseArray<ZMBaseItemProvider<T>> mItemProviders = new SparseArray<>();

    public ZMBaseMultiProviderAdapter(@Nullable List<T> data) {
        super(data);
    }

    /**
     * A provider added for a type already added takes its place.
     */
    public void addItemProvider(@NonNull ZMBaseItemProvider<T> provider) {
        provider.setAdapter(this);
        mItemProviders.put(provider.getItemViewType(), provider);
    }

    /**
     * @return the item view type of the item at position in data
     */
    protected abstract int getItemType(@NonNull List<T> data, int position);

    @Override
    protected int getDefItemViewType(int position) {
        return getItemType(getData(), position);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mItemProviders.get(viewType).getLayoutId(), parent, false);
        return createBaseViewHolder(view);
    }

    @Override
    protected void convert(@NonNull RecyclerView.ViewHolder holder, T item) {
        mItemProviders.get(holder.getItemViewType()).convert(holder, item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createBaseViewHolder(@NonNull View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
