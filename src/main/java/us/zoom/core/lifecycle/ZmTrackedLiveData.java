package us.zoom.core.lifecycle;

import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * Observers added through the tracked methods skip any value set before they registered, unless a
 * dispatch is pending. Gated instances can also hold back delivery while suspended.
 */
public class ZmTrackedLiveData<T> extends MutableLiveData<T> {
    private final static String TAG = "ZmMutableLiveData";

    /**
     * Cleared on every setValue, so an observer counts as unactivated only until the next value.
     */
    protected HashSet<Observer<? super T>> unactivatedObservers = new HashSet<>();
    private HashSet<Observer<? super T>> blockedObservers = new HashSet<>();
    /**
     * Example: setValue("a") with no observers and dispatchOnNext false leaves this false, so a
     * later tracked observer skips "a". With setDispatchOnNext(true) set first, the first tracked
     * observer receives "a" once.
     */
    protected final AtomicBoolean pendingDispatch = new AtomicBoolean(false);

    protected boolean suspended = false;
    /**
     * suspended has an effect only when gated is true.
     */
    protected final boolean gated;

    /**
     * Holds -1 until the first setValue, then elapsedRealtime in milliseconds.
     */
    private long lastSetValueTime = -1;

    protected boolean dispatchOnNext = false;

    public ZmTrackedLiveData() {
        this.gated = false;
    }

    public ZmTrackedLiveData(boolean isGated, boolean isSuspended) {
        this.gated = isGated;
        this.suspended = isSuspended;
    }

    public ZmTrackedLiveData(T value, boolean isGated, boolean isSuspended) {
        super(value);
        this.gated = isGated;
        this.suspended = isSuspended;
    }

    public void setDispatchOnNext(boolean dispatchOnNextOnly) {
        this.dispatchOnNext = dispatchOnNextOnly;
    }

    public boolean isGated() {
        return gated;
    }

    @Override
    public boolean hasActiveObservers() {
        if (gated) {
            // A suspended gated instance reports no active observers.
            return !suspended && super.hasActiveObservers();
        } else {
            return super.hasActiveObservers();
        }
    }

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // a new observer resets the dispatch-on-next flag
        this.dispatchOnNext = false;
        super.observe(owner, observer);
    }

    @MainThread
    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        this.dispatchOnNext = false;
        super.observeForever(observer);
    }


    /**
     * Posts a task to a main thread to set the given value. So if you have a following code
     * executed in the main thread:
     * <pre class="prettyprint">
     * liveData.postValue("a");
     * liveData.setValue("b");
     * </pre>
     * The value "b" would be set at first and later the main thread would override
     * it with the value "a".
     * <p>
     * If you called this method multiple times before a main thread executed a posted task, only
     * the last value would be dispatched.
     *
     * @param value The new value
     */
    @MainThread
    @Override
    public void postValue(T value) {
        // Must be called on the main thread. Calls from other threads are reported through
        // ZmExceptionDumpUtils.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new IllegalThreadStateException("value=" + value));
        }
        ZMLog.d(TAG, "postValue mUnActivateObservers size=%d hasActiveObservers=%b", unactivatedObservers.size(), hasActiveObservers());
        super.postValue(value);
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        // Tracked observers must be removed with removeTrackedObserver so that the tracking sets
        // stay in step.
        ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("can not call removeObservers"));
        super.removeObservers(owner);
    }

    /**
     * Sets the value. If there are active observers, the value will be dispatched to them.
     * <p>
     * This method must be called from the main thread. If you need set a value from a background
     * thread, you can use {@link #postValue(Object)}
     *
     * @param value The new value
     */
    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        ZMLog.d(TAG, "setValue mUnActivateObservers size=%d hasActiveObservers=%b", unactivatedObservers.size(), hasActiveObservers());
        // The flag is raised only when someone can receive the value now or later.
        if (hasObservers() || dispatchOnNext) {
            pendingDispatch.set(true);
        }
        // This runs before super.setValue, so every current tracked observer receives this value.
        unactivatedObservers.clear();
        lastSetValueTime = SystemClock.elapsedRealtime();
        super.setValue(value);
    }

    public long getLastSetValueTime() {
        return lastSetValueTime;
    }

    protected boolean hasBlockedObservers() {
        return !blockedObservers.isEmpty();
    }

    public void setSuspended(boolean isSuspended) {
        // On a non-gated instance, a change of the flag is ignored.
        if (!gated && suspended != isSuspended) {
            // else safely ignore the call, not gating for pauses
            return;
        }
        suspended = isSuspended;
        // On resume, setting the current value again redelivers it to the observers held back
        // while suspended.
        if (!isSuspended && (hasObservers() && hasBlockedObservers())) {
            setValue(getValue());
        }
    }

    public ObserverWrapper<T> observeTracked(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        unactivatedObservers.add(observer);
        ObserverWrapper<T> observerWrapper = new ObserverWrapper<T>(observer) {
            @Override
            public void onChanged(T t) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }
                // An unactivated observer passes only by consuming the pending dispatch.
                if (unactivatedObservers.contains(this.wrappedObserver) && !pendingDispatch.compareAndSet(true, false)) {
                    // unactivated and without pending dispatch.
                    return;
                }
                if (gated) {
                    if (suspended) {
                        // Remembered here so that setSuspended(false) redelivers the value.
                        blockedObservers.add(this.wrappedObserver);
                        // suspended.
                        return;
                    } else {
                        blockedObservers.remove(this.wrappedObserver);
                    }
                }
                try {
                    // clear pendingDispatch. Important it's cleared after the check so the logic works correctly.
                    pendingDispatch.set(false);
                    this.wrappedObserver.onChanged(t);
                } catch (RuntimeException x) {
                    ZmExceptionDumpUtils.throwRuntimeException(x);
                }
            }
        };
        observe(owner, observerWrapper);
        return observerWrapper;
    }

    public ObserverWrapper<T> observeForeverTracked(@NonNull Observer<? super T> observer) {
        unactivatedObservers.add(observer);
        ObserverWrapper<T> observerWrapper = new ObserverWrapper<T>(observer) {
            @Override
            public void onChanged(T t) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observeForever onChanged");
                }
                if (unactivatedObservers.contains(this.wrappedObserver) && !pendingDispatch.compareAndSet(true, false)) {
                    // unactivated and without pending dispatch.
                    return;
                }
                try {
                    // clear pendingDispatch. Important it's cleared after the check so the logic works correctly.
                    pendingDispatch.set(false);
                    this.wrappedObserver.onChanged(t);
                } catch (RuntimeException x) {
                    ZmExceptionDumpUtils.throwRuntimeException(x);
                }
            }
        };
        observeForever(observerWrapper);
        return observerWrapper;
    }

    public void removeTrackedObserver(@NonNull ObserverWrapper<? super T> observer) {
        // Pass the wrapper returned by the tracked observe call. LiveData registered the wrapper,
        // not the original observer.
        unactivatedObservers.remove(observer.wrappedObserver);
        if (gated) {
            blockedObservers.remove(observer.wrappedObserver);
        }
        super.removeObserver(observer);
    }
}
