/*
 * Launches activities from an Activity, Fragment or Context, applying a static block list of
 * source activity classes and reporting each successful launch to
 * ZmActivityLifecycleMgr.onAfterStartActivity. Every entry point first gives up on null arguments.
 * It then looks up the exact runtime class of the source in the block list; for fragments this is
 * the host activity's class. A match prints the call stack through ZmAppUtils and cancels the
 * launch. The Activity overloads catch ActivityNotFoundException and return false, while the
 * Fragment and Context overloads let it propagate.
 */
package us.zoom.androidlib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashSet;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;
import us.zoom.androidlib.util.ZMLog;

@SuppressLint("StartActivity")
public class ZmActivityUtils {

    private static final String TAG = "ZmActivityUtils";

    /**
     * Holds Class objects of activities that may not start other activities. Matching is by exact
     * class, so a subclass of a listed activity is not blocked. The set is static and only grows,
     * since nothing here removes entries.
     */
    private static HashSet<Class<?>> mBlackListSourceActivity = new HashSet<>();

    public static void addBlackListSourceActivity(@NonNull Class<?> clazz) {
        mBlackListSourceActivity.add(clazz);
    }

    /**
     * Returns false for a null fragment or intent, a fragment with no host activity, or a blocked
     * host. It returns true after the fragment has issued the request, so the result comes back
     * through the fragment's own onActivityResult.
     */
    public static boolean startActivityForResult(@Nullable Fragment fragment, @Nullable Intent intent, int requestCode) {
        if (intent != null && fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return false;
            }

            if (mBlackListSourceActivity.contains(activity.getClass())) {
                String msg = "startActivityForResult(Fragment fragment, Intent intent, int requestCode)"
                    + " it can not start another activity with " + activity.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return false;
            }

            fragment.startActivityForResult(intent, requestCode);
            // The lifecycle manager is given the host activity, not the fragment.
            ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the launch call finishes without ActivityNotFoundException. A missing
     * target is logged and returns false, the same result as a blocked or null source.
     */
    public static boolean startActivityForResult(@Nullable Activity activity, @Nullable Intent intent, int requestCode) {
        if (intent != null && activity != null) {
            if (mBlackListSourceActivity.contains(activity.getClass())) {
                String msg = "startActivityForResult Activity activity, Intent intent, int requestCode"
                        + " it can not start another activity with " + activity.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return false;
            }

            try {
                activity.startActivityForResult(intent, requestCode);
                ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
                return true;
            } catch (ActivityNotFoundException e) {
                ZMLog.e(TAG, e, "");
            }

        }
        return false;
    }

    public static boolean startActivity(@Nullable Activity activity, @Nullable Intent intent) {
        if (intent != null && activity != null) {
            if (mBlackListSourceActivity.contains(activity.getClass())) {
                String msg = "startActivity(@Nullable Activity activity, @Nullable Intent intent)"
                        + " it can not start another activity with " + activity.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return false;
            }

            try {
                activity.startActivity(intent);
                ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
                return true;
            } catch (ActivityNotFoundException e) {
                ZMLog.e(TAG, e, "");
            }

        }
        return false;
    }

    /**
     * Has no return value, so a null argument, a detached fragment or a blocked host all do
     * nothing silently. Callers cannot tell whether anything started.
     */
    public static void startActivity(@Nullable Fragment fragment, @Nullable Intent intent) {
        if (intent != null && fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity == null) {
                return;
            }

            if (mBlackListSourceActivity.contains(activity.getClass())) {
                String msg = "startActivity(@Nullable Fragment fragment, @Nullable Intent intent)"
                        + " it can not start another activity with " + activity.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return;
            }

            fragment.startActivity(intent);
            ZmActivityLifecycleMgr.getInstance().onAfterStartActivity(activity);
        }
    }

    /**
     * The block check uses the context's own class, so a wrapper around a blocked activity is not
     * matched. When the context is not an Activity, the caller must set FLAG_ACTIVITY_NEW_TASK on
     * the intent, and the lifecycle manager is not notified.
     */
    public static void startActivityForeground(@Nullable Context context, @Nullable Intent intent) {
        if (intent != null && context != null) {
            if (mBlackListSourceActivity.contains(context.getClass())) {
                String msg = "startActivityForeground(Context context, Intent intent)"
                        + " it can not start another activity with " + context.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return;
            }

            context.startActivity(intent);
            if (context instanceof Activity) {
                ZmActivityLifecycleMgr.getInstance().onAfterStartActivity((Activity) context);
            }
        }
    }

    /**
     * Applies the same block check and notification rules as startActivityForeground, including
     * reporting to the lifecycle manager only for Activity contexts.
     */
    public static void startActivityByContext(@Nullable Context context, @Nullable Intent intent) {
        if (intent != null && context != null) {
            if (mBlackListSourceActivity.contains(context.getClass())) {
                String msg = "startActivityForeground(Context context, Intent intent)"
                        + " it can not start another activity with " + context.getClass();
                ZmAppUtils.printFunctionCallStack(msg);
                return;
            }

            context.startActivity(intent);
            if (context instanceof Activity) {
                ZmActivityLifecycleMgr.getInstance().onAfterStartActivity((Activity) context);
            }
        }
    }
}
