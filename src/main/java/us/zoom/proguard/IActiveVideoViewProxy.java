/*
 * Declares what a view showing one user's video must support: binding observers to an activity and
 * lifecycle owner, holding a user key, taking a list of render operations, restarting, and
 * reacting to watermark changes.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

/**
 * The proxy of the active user's video view.
 */
public interface IActiveVideoViewProxy {

    void bindObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner);

    @Nullable
    UserInfo getUserKey();

    void setUserKey(@NonNull UserInfo userKey);

    void setSomeFlag(boolean flag);

    void setSubscriptions(@NonNull List<RenderOperation> renderOperations);

    void restartRunning();

    void notifyWatermarkChanged();
}
