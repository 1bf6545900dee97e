/*
 * Keeps the running Application in a static field that is set in onCreate, and registers one
 * lifecycle tracker for every activity, so other code can reach the Application without a Context.
 */
package com.belrozo.videobox;

import android.app.Application;

import androidx.annotation.NonNull;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;

public class VideoBoxApplication extends Application {
    private static VideoBoxApplication mInstance;

    @NonNull
    public static VideoBoxApplication getNonNullInstance() {
        // Holds the instance only after onCreate has run.
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(ZmActivityLifecycleMgr.getInstance());
    }
}
