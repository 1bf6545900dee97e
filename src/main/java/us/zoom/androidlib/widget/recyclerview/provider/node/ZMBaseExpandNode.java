package us.zoom.androidlib.widget.recyclerview.provider.node;

/**
 * A node whose children are shown only while it is expanded. Nodes start expanded.
 */
public abstract class ZMBaseExpandNode extends ZMBaseNode {

    private boolean isExpanded = true;

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
