/*
 * Tracks every activity of the process through Application.ActivityLifecycleCallbacks and turns
 * the raw callbacks into process-level and UI-level foreground and background events. The public
 * singleton forwards each callback unchanged to a private inner implementation. That
 * implementation keeps a stack of live activities, the set of currently active ones, the last
 * resumed one and a count of started activities. It reports back through the singleton: first
 * start and last stop go to the process state implementation at once, while the "stable"
 * foreground and background notices are posted through a Handler so that brief pause/resume flips
 * are merged. The finish helpers walk the stack newest first.
 */
package us.zoom.androidlib.app.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.LinkedList;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmOsUtils;

/**
 * 对 Activity 的生命周期进行监控和管理
 *
 */
public class ZmActivityLifecycleMgr implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "ZmActivityLifecycleMgr";
    /**
     * Created lazily by getInstance with double-checked locking on the class object.
     */
    private static ZmActivityLifecycleMgr mInstance = null;
    // UI状态监听
    private HashSet<IUIStateListener> mUIStateListeners = new HashSet<>();
    /**
     * Receives process-level events; it stays null until setProcessStateImpl is called, and most
     * private notifiers report a null value through throwNullPointException instead of skipping
     * it.
     */
    @Nullable
    private IProcessStateImpl mProcessStateImpl;

    /**
     * Holds all tracking state; this outer class only delegates to it and fans its events out.
     */
    @NonNull
    private ActivityLifecycleCallbackImpl mActivityLifecycleCallbackImpl;

    /**
     * The thread check comes before the inner implementation is built because its Handler binds to
     * the Looper of the constructing thread.
     */
    private ZmActivityLifecycleMgr() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("ZmActivityLifecycleMgr");
        }

        mActivityLifecycleCallbackImpl = new ActivityLifecycleCallbackImpl();
    }

    @NonNull
    public static ZmActivityLifecycleMgr getInstance() {
        if(mInstance == null) {
            synchronized (ZmActivityLifecycleMgr.class) {
                if(mInstance == null) {
                    mInstance = new ZmActivityLifecycleMgr();
                }
            }
        }

        return mInstance;
    }

    /**
     * Every lifecycle override forwards to the inner implementation, so registering this instance
     * with the Application is what feeds the tracking.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mActivityLifecycleCallbackImpl.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mActivityLifecycleCallbackImpl.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mActivityLifecycleCallbackImpl.onActivityDestroyed(activity);
    }

    /**
     * Not a lifecycle callback; callers invoke it directly, and it is silently ignored when no
     * process state implementation is set.
     */
    public void onAfterStartActivity(@NonNull Activity activity) {
        IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.onAfterStartActivity(activity);
        }
    }

    /**
     * True while at least one activity is between onStart and onStop; for example, two starts and
     * one stop leave a count of 1 and return true.
     */
    public boolean isAtFront() {
        return mActivityLifecycleCallbackImpl.isAtFront();
    }

    /**
     * The HashSet keeps one copy of a listener added twice; the listeners are iterated on the main
     * thread without locking, hence the thread check.
     */
    public void addUIStateListener(@NonNull IUIStateListener listener) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addUIStateListener");
        }
        mUIStateListeners.add(listener);
    }

    public void removeUIStateListener(@NonNull IUIStateListener listener) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeUIStateListener");
        }
        mUIStateListeners.remove(listener);
    }

    @Nullable
    public IProcessStateImpl getProcessStateImpl() {
        return mProcessStateImpl;
    }

    /**
     * Not thread-checked; every reader copies the field into a local first, so a change between
     * the null check and the call cannot produce a null call.
     */
    public void setProcessStateImpl(@Nullable IProcessStateImpl impl) {
        mProcessStateImpl = impl;
    }

    /**
     * 用户和界面产生交互
     */
    public void onUserInteraction() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("onUserInteraction");
        }

        ZMLog.d(TAG, "onUserInteraction");
        IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.onUserInteraction();
        }
    }

    /**
     * The last resumed activity, or the last started one in multi-window mode; it is cleared only
     * when that activity is destroyed, so it may already be paused or stopped.
     */
    @Nullable
    public Activity getTopActivity() {
        return mActivityLifecycleCallbackImpl.getTopActivity();
    }

    /**
     * Returns the first non-finishing, non-destroyed member of the active set; with several active
     * activities in multi-window mode the pick follows HashSet order.
     */
    @Nullable
    public Activity getActiveActivity() {
        return mActivityLifecycleCallbackImpl.getActiveActivity();
    }

    /**
     * 结束界面
     *
     * @param exceptTopActivity 是否保留最上层的Activity不结束
     */
    public void finishAllActivity(boolean exceptTopActivity) {
        // The stack holds the newest created activity at its head, so activities are finished from
        // newest to oldest; finishing or destroyed ones are skipped.
        for (Activity activity : mActivityLifecycleCallbackImpl.getActivityStack()) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                // With exceptTopActivity set, only the activity currently recorded as top
                // survives; when the top is null, everything is finished.
                if (!exceptTopActivity || activity != mActivityLifecycleCallbackImpl.getTopActivity()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束界面
     *
     * @param exceptActivities 不结束的activity列表(Activity的Class.getName)
     */
    public void finishAllActivity(@NonNull HashSet<String> exceptActivities) {
        // Matching uses the exact runtime class name, so a subclass of an excepted activity is
        // still finished.
        for (Activity activity : mActivityLifecycleCallbackImpl.getActivityStack()) {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                if (!exceptActivities.contains(activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束界面
     *
     * @param exceptActivities 不结束的activity列表(Activity的Class.getName)
     * @param stopActivities   遇到了该列表中的 Activity，不再往前继续结束 其他的Activity了
     */
    public void finishAllActivity(@NonNull HashSet<String> exceptActivities, @NonNull HashSet<String> stopActivities) {
        // Walks newest to oldest and stops at the first stop-listed class, keeping it and
        // everything older; for a stack C, B, A with stop set {B}, only C is finished.
        for (Activity activity : mActivityLifecycleCallbackImpl.getActivityStack()) {
            if (activity == null) {
                continue;
            }
            if (stopActivities.contains(activity.getClass().getName())) {
                break;
            }
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (!exceptActivities.contains(activity.getClass().getName())) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 按类名获得Activity
     */
    @Nullable
    public Activity getActivity(String clsName) {
        // Returns the newest instance of the exact class name, even if it is finishing, or null
        // when none is on the stack.
        for(Activity activity : mActivityLifecycleCallbackImpl.getActivityStack()) {
            if(activity.getClass().getName().equals(clsName)) {
                return activity;
            }
        }

        return null;
    }

    /**
     * Fans the stable foreground notice out to UI listeners; a null entry is reported instead of
     * called.
     */
    private void onUIMoveToForegroundInStable(@NonNull Activity activity) {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("onUIMoveToForegroundInStable");
        }
        ZMLog.d(TAG, "onUIMoveToForegroundInStable activity=" + activity);
        for (IUIStateListener l : mUIStateListeners) {
            if (l == null) {
                ZmExceptionDumpUtils.throwNullPointException("onUIMoveToForegroundInStable");
            } else {
                l.onUIMoveToForegroundInStable(activity);
            }
        }
    }

    /**
     * Runs from the posted foreground runnable; the process state implementation hears of it
     * before the UI listeners.
     */
    private void notifyMoveToFrontInStable(@NonNull Activity activity) {
        ZMLog.d(TAG, "notifyMoveToFrontInStable activity=" + activity);
        final IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.notifyMoveToFrontInStable(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("notifyMoveToFrontInStable");
        }
        onUIMoveToForegroundInStable(activity);
    }

    /**
     * Called directly on every activity stop without delay, and only the process state
     * implementation is told.
     */
    private void notifyMoveToBackground(@NonNull Activity activity) {
        ZMLog.d(TAG, "notifyMoveToBackground activity=" + activity);

        final IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.notifyMoveToBackground(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("notifyMoveToBackground");
        }
    }

    /**
     * Runs only from the delayed background runnable, after it has confirmed that no activity is
     * still active; only UI listeners are told.
     */
    private void notifyMoveToBackgroundInStable() {
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("notifyMoveToFrontInStable");
        }
        ZMLog.d(TAG, "notifyMoveToFrontInStable");
        for (IUIStateListener l : mUIStateListeners) {
            if (l == null) {
                ZmExceptionDumpUtils.throwNullPointException("notifyMoveToBackground");
            } else {
                l.onUIMoveToBackgroundInStable();
            }
        }
    }

    /**
     * Called when the started-activity count goes from 0 to 1.
     */
    private void onProcessMoveToFront(@NonNull Activity activity) {
        ZMLog.d(TAG, "onProcessMoveToFront activity=" + activity);
        final IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.onProcessMoveToFront(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onProcessMoveToFront");
        }
    }

    /**
     * Called when the started-activity count drops back to 0.
     */
    private void onProcessMoveToBackground(@NonNull Activity activity) {
        ZMLog.d(TAG, "onProcessMoveToBackground activity=" + activity);
        final IProcessStateImpl impl = mProcessStateImpl;
        if (impl != null) {
            impl.onProcessMoveToBackground(activity);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onProcessMoveToBackground");
        }
    }

    private static class ActivityLifecycleCallbackImpl implements Application.ActivityLifecycleCallbacks {
        /**
         * Milliseconds to wait before confirming the background state; switching activities pauses
         * A and then resumes B within this window, so the runnable finds B active and does
         * nothing.
         */
        private static final long BACKGROUND_DELAY = 500;
        private Activity mTopActivity;
        /**
         * Normally holds resumed activities; in multi-window mode it holds started ones, since a
         * visible window there need not be resumed.
         */
        private @NonNull HashSet<Activity> mActiveActivities = new HashSet<>();

        @NonNull
        private LinkedList<Activity> mActivityStack = new LinkedList<>();
        @NonNull
        private Handler mHandler = new Handler();
        /**
         * Number of started activities minus stopped ones.
         */
        private volatile int mActivityCount = 0;
        /**
         * Set by the first created activity and never reset.
         */
        private boolean mHasActivityCreated = false;
        @NonNull
        private Runnable mForegroundRunnable = new Runnable() {
            @Override
            public void run() {
                // Uses whichever activity is active when the runnable runs, not the one whose
                // callback posted it.
                Activity activity = getActiveActivity();
                if (null != activity) {
                    ZmActivityLifecycleMgr.getInstance().notifyMoveToFrontInStable(activity);
                }
            }
        };

        @NonNull
        private Runnable mBackgroundRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped when any activity became active during the delay.
                if (getActiveActivity() == null) {
                    ZmActivityLifecycleMgr.getInstance().notifyMoveToBackgroundInStable();
                }
            }
        };

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            ZMLog.d(TAG, "onActivityCreated activity=" + activity);
            mHasActivityCreated = true;
            // push inserts at the head, which gives the finish helpers their newest-first order.
            mActivityStack.push(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            ZMLog.d(TAG, "onActivityStarted activity=" + activity);
            mActivityCount++;
            // Equality with 1 fires only on the 0 to 1 transition, not on every start.
            if (mActivityCount == 1) {
                ZmActivityLifecycleMgr.getInstance().onProcessMoveToFront(activity);
            }

            // In multi-window mode an activity becomes active at start rather than at resume.
            boolean isInMultiWindowMode = isInMultiWindowMode(activity);
            if (isInMultiWindowMode) {
                mTopActivity = activity;
                mActiveActivities.add(activity);
                performMoveToFront();
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            ZMLog.d(TAG, "onActivityResumed activity=" + activity);
            // Top is updated on every resume, in either window mode.
            mTopActivity = activity;
            boolean isInMultiWindowMode = isInMultiWindowMode(activity);
            if (!isInMultiWindowMode) {
                mActiveActivities.add(activity);
                performMoveToFront();
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            ZMLog.d(TAG, "onActivityPaused activity=" + activity);

            boolean isInMultiWindowMode = isInMultiWindowMode(activity);
            // In multi-window mode a paused activity stays active until it is stopped.
            if (!isInMultiWindowMode) {
                mActiveActivities.remove(activity);
                performMoveToBackground();
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            ZMLog.d(TAG, "onActivityStopped activity=" + activity);
            // The process-level background call, made on reaching 0, precedes the per-activity
            // background call.
            mActivityCount--;
            if (mActivityCount == 0) {
                ZmActivityLifecycleMgr.getInstance().onProcessMoveToBackground(activity);
            }
            ZmActivityLifecycleMgr.getInstance().notifyMoveToBackground(activity);

            // Removed in both window modes; outside multi-window mode the pause already did it and
            // removal is a no-op.
            mActiveActivities.remove(activity);
            boolean isInMultiWindowMode = isInMultiWindowMode(activity);
            if (isInMultiWindowMode) {
                performMoveToBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            ZMLog.d(TAG, "onActivitySaveInstanceState activity=" + activity);
            // Saving state also drops the activity from the active set, so it cannot be picked as
            // active while its state is being saved.
            mActiveActivities.remove(activity);
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            ZMLog.d(TAG, "onActivityDestroyed activity=" + activity);
            // Cleared only when the destroyed activity is the recorded top, so destroying some
            // other activity leaves the top untouched.
            if (mTopActivity == activity) {
                mTopActivity = null;
            }
            mActiveActivities.remove(activity);

            // LinkedList.remove(Object) drops the first matching entry.
            mActivityStack.remove(activity);
        }

        @NonNull
        protected LinkedList<Activity> getActivityStack() {
            return mActivityStack;
        }

        @Nullable
        protected Activity getTopActivity() {
            return mTopActivity;
        }

        @Nullable
        protected ZMActivity getTopZmActivity() {
            // Same value as getTopActivity, but null when the top activity is not a ZMActivity.
            if (mTopActivity instanceof ZMActivity) {
                return (ZMActivity) mTopActivity;
            }
            return null;
        }

        @Nullable
        protected Activity getActiveActivity() {
            if (!mActiveActivities.isEmpty()) {
                for (Activity activity : mActiveActivities) {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        return activity;
                    }
                }
            }
            return null;
        }

        /**
         * Like getActiveActivity, but skips any active activity that is not a ZMActivity.
         */
        @Nullable
        protected ZMActivity getActiveZmActivity() {
            if (!mActiveActivities.isEmpty()) {
                for (Activity activity : mActiveActivities) {
                    if ((activity instanceof ZMActivity) && !activity.isFinishing() && !activity.isDestroyed()) {
                        return (ZMActivity) activity;
                    }
                }
            }
            return null;
        }

        protected boolean hasActivityCreated() {
            return mHasActivityCreated;
        }

        /**
         * Foreground here means some activity is active, which is stricter than isAtFront, which
         * only needs a started one.
         */
        protected boolean isAppInForeground() {
            return getActiveActivity() != null;
        }

        protected boolean isAtFront() {
            return mActivityCount > 0;
        }

        private void performMoveToBackground() {
            ZMLog.d(TAG, "performMoveToBackground");
            // Removing before posting restarts the delay: a pause at 0 ms and another at 300 ms
            // give a single check at 800 ms.
            mHandler.removeCallbacks(mBackgroundRunnable);
            mHandler.postDelayed(mBackgroundRunnable, BACKGROUND_DELAY);
        }

        private void performMoveToFront() {
            ZMLog.d(TAG, "performMoveToFront");
            // Posted without delay, but removing first keeps at most one foreground notice queued.
            mHandler.removeCallbacks(mForegroundRunnable);
            mHandler.post(mForegroundRunnable);
        }

        private boolean isInMultiWindowMode(@NonNull Activity activity) {
            // Activity.isInMultiWindowMode exists from API 24, so older versions are always
            // treated as single-window.
            return (ZmOsUtils.isAtLeastN() && activity.isInMultiWindowMode());
        }
    }
}
