/*
 * Observer that holds the observer it forwards to; tracked live data registers the wrapper and
 * untracks by the wrapped one.
 */
package us.zoom.core.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public abstract class ObserverWrapper<T> implements Observer<T> {
    @NonNull
    final protected Observer<? super T> wrappedObserver;

    protected ObserverWrapper(@NonNull Observer<? super T> observer) {
        this.wrappedObserver = observer;
    }
}
