/*
 * Item provider for tree nodes: getAdapter narrows the base adapter to a ZMBaseNodeAdapter,
 * returning null when no adapter is set or it has another type.
 */
package us.zoom.androidlib.widget.recyclerview.provider.node;

import androidx.annotation.Nullable;

import us.zoom.androidlib.widget.recyclerview.provider.ZMBaseItemProvider;
import us.zoom.androidlib.widget.recyclerview.provider.ZMBaseMultiProviderAdapter;

public abstract class ZMBaseNodeProvider extends ZMBaseItemProvider<ZMBaseNode> {

    @Nullable
    @Override
    public ZMBaseNodeAdapter getAdapter() {
        ZMBaseMultiProviderAdapter<ZMBaseNode> baseAdapter = super.getAdapter();

        return baseAdapter instanceof ZMBaseNodeAdapter ? (ZMBaseNodeAdapter) baseAdapter : null;
    }
}
