/*
 * Turns tracked live data into one-shot events. Each observer from observeTracked forwards a value
 * only if it wins the shared pendingDispatch flag, which the parent's setValue raises when
 * observers exist or dispatchOnNext is set. So one set value reaches at most one such observer,
 * and a gated, suspended instance skips delivery while leaving the flag raised.
 */
package us.zoom.core.lifecycle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmEventLiveData<T> extends ZmTrackedLiveData<T> {
    public ZmEventLiveData() {
        super();
    }

    public ZmEventLiveData(boolean isGated, boolean isSuspended) {
        super(isGated, isSuspended);
    }

    public ZmEventLiveData(T value, boolean isGated, boolean isSuspended) {
        super(value, isGated, isSuspended);
    }

    // Delivers a value only once, when a dispatch is pending.
    @Override
    @MainThread
    public ObserverWrapper<T> observeTracked(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        ObserverWrapper<T> observerWrapper = new ObserverWrapper<T>(observer) {

            @Override
            public void onChanged(T t) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }
                if (gated && suspended) {
                    // suspended.
                    return;
                }
                // check for pending dispatch.
                if (!pendingDispatch.compareAndSet(true, false)) {
                    return;
                }
                try {
                    this.wrappedObserver.onChanged(t);
                } catch (RuntimeException x) {
                    ZmExceptionDumpUtils.throwRuntimeException(x);
                }
            }
        };
        // Going through the parent's observe also resets dispatchOnNext.
        super.observe(owner, observerWrapper);
        return observerWrapper;
    }

    /**
     * A still-raised pending flag counts as blocked, so setSuspended(false) re-sets the current
     * value when delivery was held back while suspended.
     */
    @Override
    protected boolean hasBlockedObservers() {
        return pendingDispatch.get();
    }
}
