/*
 * Implemented by components that take an OnLoadMoreListener, which may be null.
 */
package us.zoom.androidlib.widget.baseadapter.listener;

import androidx.annotation.Nullable;

public interface LoadMoreListenerImp {
    void setOnLoadMoreListener(@Nullable OnLoadMoreListener loadMoreListener);
}
