package us.zoom.androidlib.widget.baseadapter.listener;

/**
 * Called when the list wants its next page loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMoreRequested();
}
