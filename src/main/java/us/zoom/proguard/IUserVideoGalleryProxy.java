package us.zoom.proguard;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * The proxy of the users' video gallery.
 */
public interface IUserVideoGalleryProxy {

    void bindObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner);

    void refreshSubscription();
}
