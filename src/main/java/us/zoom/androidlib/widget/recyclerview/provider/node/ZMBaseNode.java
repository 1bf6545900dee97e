package us.zoom.androidlib.widget.recyclerview.provider.node;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * A node of a tree list. Nodes that can be collapsed extend {@link ZMBaseExpandNode}.
 */
public abstract class ZMBaseNode {

    /**
     * Null or empty means a leaf. The adapter edits the returned list in place, so it must be the
     * node's own list.
     */
    @Nullable
    public abstract ArrayList<ZMBaseNode> getChildNode();


}
