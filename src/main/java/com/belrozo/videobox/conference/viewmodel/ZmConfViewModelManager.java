/*
 * Resolves a class name by reflection and fetches that ViewModel from the activity's
 * ViewModelProvider. Callers reach it through one static shared instance.
 */
package com.belrozo.videobox.conference.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import us.zoom.androidlib.util.ZMLog;

/**
 * Gives the conference's view models of an activity by class name, one of each per activity.
 */
public class ZmConfViewModelManager {
    private static final String TAG = "ZmConfViewModelManager";

    @NonNull
    private static final ZmConfViewModelManager instance = new ZmConfViewModelManager();

    @NonNull
    public static ZmConfViewModelManager getInstance() {
        return instance;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public ViewModel getViewModel(@Nullable FragmentActivity activity, @NonNull String className) {
        // A null activity has no ViewModelStore to ask, so the result is null.
        if (activity == null) {
            return null;
        }
        try {
            // The named class must be a ViewModel that the provider's default factory can
            // construct.
            return new ViewModelProvider(activity).get((Class<ViewModel>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            // An unknown class name is logged and gives null instead of an exception.
            ZMLog.e(TAG, e, "getViewModel className=" + className);
            return null;
        }
    }
}
