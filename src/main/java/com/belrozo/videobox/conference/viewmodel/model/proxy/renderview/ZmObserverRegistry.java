/*
 * A static table of LiveData for each activity, keyed by a prefix plus an event id or enum name.
 * The add methods walk a map or SparseArray and call observe once per entry. The set methods build
 * the same key and push the value through setValue. A LiveData exists only after some observer
 * asked for its key, so setting an event that nobody observes does nothing and stores nothing.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import us.zoom.core.lifecycle.ZmTrackedLiveData;

/**
 * The conference's LiveData, kept per activity: observers are added here for the events they name,
 * and the conference sets its events here, reaching that event's LiveData in every activity.
 * An observer only gets the values set after it was added.
 */
public class ZmObserverRegistry {

    /**
     * The prefixes keep the four namespaces apart: conference command 5 becomes "confCmd:5" and
     * user command 5 becomes "userCmd:5", so the two never share a LiveData.
     */
    private static final String UI_CMD = "uiCmd:";
    private static final String CONF_CMD = "confCmd:";
    private static final String USER_CMD = "userCmd:";
    private static final String LIVE_DATA = "liveData:";

    /**
     * Weak keys let an activity's entry drop out once nothing else references the activity. Each
     * value maps a key string to its LiveData.
     */
    @NonNull
    private static final WeakHashMap<FragmentActivity, HashMap<String, ZmTrackedLiveData<Object>>> sLiveDatas = new WeakHashMap<>();

    public static void addConfUICmdObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner, @NonNull HashMap<ZmConfUICmdType, Observer> observers) {
        for (Map.Entry<ZmConfUICmdType, Observer> entry : observers.entrySet()) {
            // The key uses the enum constant's string form after the prefix.
            observe(activity, owner, UI_CMD + entry.getKey(), entry.getValue());
        }
    }

    public static void addConfCmdObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner, @NonNull SparseArray<Observer> observers) {
        for (int i = 0; i < observers.size(); i++) {
            observe(activity, owner, CONF_CMD + observers.keyAt(i), observers.valueAt(i));
        }
    }

    public static void addUserCmdObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner, @NonNull SparseArray<Observer> observers) {
        for (int i = 0; i < observers.size(); i++) {
            observe(activity, owner, USER_CMD + observers.keyAt(i), observers.valueAt(i));
        }
    }

    public static void addConfLiveDataObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner, @NonNull HashMap<ZmConfLiveDataType, Observer> observers) {
        for (Map.Entry<ZmConfLiveDataType, Observer> entry : observers.entrySet()) {
            // ZmConfLiveDataType does not override toString, so ACTIVE_VIDEO_CHANGED is keyed
            // "liveData:ACTIVE_VIDEO_CHANGED".
            observe(activity, owner, LIVE_DATA + entry.getKey(), entry.getValue());
        }
    }

    public static void setConfUICmd(@NonNull ZmConfUICmdType type, @Nullable Object value) {
        setValue(UI_CMD + type, value);
    }

    public static void setConfCmd(int cmd, @Nullable Object value) {
        setValue(CONF_CMD + cmd, value);
    }

    public static void setUserCmd(int cmd, @Nullable Object value) {
        setValue(USER_CMD + cmd, value);
    }

    public static void setConfLiveData(@NonNull ZmConfLiveDataType type, @Nullable Object value) {
        setValue(LIVE_DATA + type, value);
    }

    @SuppressWarnings("unchecked")
    private static void observe(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner, @NonNull String key, @NonNull Observer observer) {
        // The activity's table and then the key's LiveData are each created on first use. Later
        // observers of the same key in that activity share that LiveData.
        HashMap<String, ZmTrackedLiveData<Object>> liveDatas = sLiveDatas.get(activity);
        if (liveDatas == null) {
            liveDatas = new HashMap<>();
            sLiveDatas.put(activity, liveDatas);
        }
        ZmTrackedLiveData<Object> liveData = liveDatas.get(key);
        if (liveData == null) {
            liveData = new ZmTrackedLiveData<>();
            liveDatas.put(key, liveData);
        }
        liveData.observeTracked(owner, observer);
    }

    private static void setValue(@NonNull String key, @Nullable Object value) {
        // A copy, since an observer may set another event or add observers meanwhile.
        for (HashMap<String, ZmTrackedLiveData<Object>> liveDatas : new ArrayList<>(sLiveDatas.values())) {
            // Activities with no observer for this key have no LiveData for it and are skipped.
            ZmTrackedLiveData<Object> liveData = liveDatas.get(key);
            if (liveData != null) {
                liveData.setValue(value);
            }
        }
    }
}
