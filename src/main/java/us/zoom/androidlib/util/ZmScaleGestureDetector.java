/*
 * Wraps the platform ScaleGestureDetector so that a client listener hears onScaleBegin only after
 * the pinch span changes by more than 80 pixels between two detector updates. Touch events go
 * through onTouchEvent to the platform detector, which calls the private OnScaleGestureListener.
 * That inner listener holds back the begin callback using its isStarted flag, forwards every
 * onScale and onScaleEnd, and clears the flag when each gesture ends.
 */
package us.zoom.androidlib.util;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

public class ZmScaleGestureDetector {
    @NonNull
    private final ScaleGestureDetector mScaleGestureDetector;
    @NonNull
    private final OnScaleGestureListener mOnScaleGestureListener = new OnScaleGestureListener();
    @NonNull
    private final IZmOnScaleGestureListener mListener;

    public ZmScaleGestureDetector(Context context, @NonNull IZmOnScaleGestureListener listener) {
        this(context, listener, null);
    }

    public ZmScaleGestureDetector(Context context, @NonNull IZmOnScaleGestureListener listener,
                                  Handler handler) {
        // A null handler lets the platform detector use the current thread's looper.
        this.mScaleGestureDetector = new ScaleGestureDetector(context, mOnScaleGestureListener, handler);
        this.mListener = listener;
    }

    /**
     * Callers must pass every touch event of a gesture here, or the begin, scale and end callbacks
     * will not fire.
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return mScaleGestureDetector.onTouchEvent(event);
    }

    private class OnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private boolean isStarted = false;

        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            if (meetZoom(detector)) {
                mListener.onScaleBegin(detector);
                isStarted = true;
            }
            return true;
        }

        /**
         * The threshold is in pixels of span. For example, a previous span of 300 and a current
         * span of 400 differ by 100, which passes.
         */
        private boolean meetZoom(@NonNull ScaleGestureDetector detector) {
            return Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 80f;
        }

        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            if (meetZoom(detector) && !isStarted) {
                mListener.onScaleBegin(detector);
                isStarted = true;
            }
            return mListener.onScale(detector);
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            mListener.onScaleEnd(detector);
            // Cleared after the client is told, so the next gesture is held back again from the
            // start.
            this.isStarted = false;
        }
    }

    public static interface IZmOnScaleGestureListener {
        boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector);

        void onScaleEnd(ScaleGestureDetector scaleGestureDetector);

        boolean onScale(ScaleGestureDetector scaleGestureDetector);
    }

    /**
     * Because onScale returns false here, the platform keeps the span from the start of the
     * gesture as the previous span. The 80-pixel begin threshold is then measured from where the
     * pinch started.
     */
    public static class SimpleZmOnScaleGestureListener implements IZmOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            return false;
        }
    }
}
