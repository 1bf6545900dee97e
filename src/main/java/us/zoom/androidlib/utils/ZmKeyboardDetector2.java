/*
 * Detects the soft keyboard for a ZMActivity using a popup window that resizes with the keyboard.
 * It compares the height of the popup's content with the height of the decor view. getInstance
 * returns one detector per activity from a static map. The constructor hooks the activity
 * lifecycle so that each resume rebuilds and shows the popup, and destroy removes it. Every layout
 * change of the popup's content recomputes the keyboard height and open state and notifies the
 * listeners; getKeyboardHeight and isKeyboardOpen return the latest values.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMKeyboardDetector;

public class ZmKeyboardDetector2 {
    /**
     * Keyed by activity instance. An entry is removed on destroy, when the popup cannot be shown,
     * or when a destroyed activity is looked up.
     */
    private static final HashMap<Activity, ZmKeyboardDetector2> sKeyboardDetectorsMap = new HashMap<>();
    private final ZMActivity mActivity;

    @Nullable
    private PopupWindow mPopupWindow;
    @Nullable
    private List<ZMKeyboardDetector.KeyboardListener> mKeyboardListeners;

    private int mKeyboardHeight;
    private boolean mIsKeyboardOpen;

    /**
     * Returns null for a destroyed activity and drops its entry, so callers must check the result.
     * Otherwise, repeated calls for one activity return the same detector, which is created on the
     * first call.
     */
    public static synchronized @Nullable ZmKeyboardDetector2 getInstance(@NonNull ZMActivity activity) {
        ZmKeyboardDetector2 detector = sKeyboardDetectorsMap.get(activity);

        if (activity.isDestroyed()) {
            if (detector != null) {
                sKeyboardDetectorsMap.remove(activity);
            }

            return null;
        }

        if (detector == null) {
            detector = new ZmKeyboardDetector2(activity);
            sKeyboardDetectorsMap.put(activity, detector);
        }

        return detector;
    }

    private ZmKeyboardDetector2(@NonNull ZMActivity activity) {
        this.mActivity = activity;
        // A newly added lifecycle observer receives the events up to the activity's current state.
        // If the activity is already resumed, the popup is therefore shown right away.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        showPopupWindow();
                        break;
                    case ON_DESTROY:
                        onDestroy();
                        break;
                    default:
                        break;
                }

            }
        });
    }

    private void showPopupWindow() {
        // A popup still showing from an earlier resume is dismissed first, so only one stays
        // attached per activity.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        mPopupWindow = new PopupWindow(mActivity);
        LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.zm_keyborad_detector_pop, null, false);
        mPopupWindow.setContentView(contentView);

        // Width is zero and height fills the window, because only the height is measured.
        // ADJUST_RESIZE together with INPUT_METHOD_NEEDED lets the popup's window shrink when the
        // keyboard appears.
        mPopupWindow.setWidth(0);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));

        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                onLayoutChanged(v);
            }
        });

        View parentView = mActivity.findViewById(android.R.id.content);
        if (parentView == null) {
            return;
        }

        // Showing is posted so it happens on a later message, when the content view may have a
        // window token. Without a token the popup cannot be shown, so the detector is removed from
        // the map and the next getInstance builds a new one.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (parentView.getWindowToken() != null) {
                    mPopupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                } else {
                    sKeyboardDetectorsMap.remove(mActivity);
                }
            }
        });
    }

    /**
     * Listeners are cleared here, so anyone still holding this detector gets no more callbacks.
     */
    private void onDestroy() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }

        if (mKeyboardListeners != null) {
            mKeyboardListeners.clear();
        }

        sKeyboardDetectorsMap.remove(mActivity);
    }

    /**
     * Decor children that do not contain the content view are subtracted so their height is not
     * counted as keyboard. For example, a 2400 decor, 1500 of popup content and no such children
     * give a height of 900. The keyboard counts as open when 900 is greater than ZmUIUtils.dip2px
     * of 100 for this context.
     */
    private void onLayoutChanged(View contentView) {
        View decorView = mActivity.getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return;
        }

        ViewGroup decorViewGroup = (ViewGroup) decorView;
        int decorViewGroupChildrenCount = decorViewGroup.getChildCount();
        int childrenToHideStatusBarHeight = 0;

        for (int i = 0; i < decorViewGroupChildrenCount; i++) {
            View child = decorViewGroup.getChildAt(i);
            if (child.findViewById(android.R.id.content) == null) {
                childrenToHideStatusBarHeight += child.getHeight();
            }
        }

        mKeyboardHeight = decorView.getHeight() - contentView.getHeight() - childrenToHideStatusBarHeight;
        mIsKeyboardOpen = mKeyboardHeight > ZmUIUtils.dip2px(contentView.getContext(), 100.0f);

        // Listeners are called on every layout change, not only when the state flips, so the same
        // open or closed call can repeat.
        if (!ZmCollectionsUtils.isCollectionEmpty(mKeyboardListeners)) {
            for (ZMKeyboardDetector.KeyboardListener listener : mKeyboardListeners) {
                if (mIsKeyboardOpen) {
                    listener.onKeyboardOpen();
                } else {
                    listener.onKeyboardClosed();
                }
            }
        }
    }

    /**
     * Listeners cannot be removed one at a time, and a listener added twice is called twice. Only
     * onDestroy clears the list.
     */
    public void addKeyboardListener(ZMKeyboardDetector.KeyboardListener listener) {
        if (mKeyboardListeners == null) {
            mKeyboardListeners = new ArrayList<>();
        }

        mKeyboardListeners.add(listener);
    }

    /**
     * Stays 0 until the popup's content has first changed its layout.
     */
    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return mIsKeyboardOpen;
    }
}
