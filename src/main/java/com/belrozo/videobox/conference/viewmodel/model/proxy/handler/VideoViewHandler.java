/*
 * Tracks a single video view, its user key and two flags, and routes per-user conference events to
 * that view's rendering unit. bindObservers builds observers keyed by user command id and hands
 * them to ZmObserverRegistry for the activity. Each observer reads the rendering unit and the user
 * key when an event arrives, not when it is bound. So attachView, detachView and setUserKey may
 * come before or after binding. Events for other users, or events that arrive while no video unit
 * is rendering, are dropped.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ZmObserverRegistry;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/**
 * Keeps what a single video view's proxy forwards to it, and passes the user events that concern
 * its user key to the view's rendering unit.
 */
public class VideoViewHandler {

    @NonNull
    private final String mTag;

    @Nullable
    private ZmSingleRenderView mRenderView;

    @Nullable
    private UserInfo mUserKey;

    /**
     * Stored and returned as is; no logic in this class reads it.
     */
    private boolean mSomeFlag;

    /**
     * Holds the caller's list itself, not a copy, so later changes made through either reference
     * are shared; it starts empty and is never null.
     */
    @NonNull
    private List<RenderOperation> mSubscriptions = new ArrayList<>();

    /**
     * Set by onResume, cleared by onPause, false at first. The observers below never check it, so
     * events still reach the unit while paused.
     */
    private boolean mResumed;

    public VideoViewHandler(@NonNull String tag) {
        mTag = tag;
    }

    public void attachView(@NonNull ZmSingleRenderView renderView) {
        mRenderView = renderView;
    }

    public void detachView() {
        mRenderView = null;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public boolean isResumed() {
        return mResumed;
    }

    /**
     * Until this is called, isMyUser is false for every event, so bound observers forward nothing.
     */
    public void setUserKey(@NonNull UserInfo userKey) {
        mUserKey = userKey;
    }

    public void setSomeFlag(boolean flag) {
        mSomeFlag = flag;
    }

    public boolean isSomeFlag() {
        return mSomeFlag;
    }

    public void setSubscriptions(@NonNull List<RenderOperation> renderOperations) {
        mSubscriptions = renderOperations;
    }

    @NonNull
    public List<RenderOperation> getSubscriptions() {
        return mSubscriptions;
    }

    /**
     * Both the conference instance type and the user id must match; a null on either side means no
     * match.
     */
    private boolean isMyUser(@Nullable UserInfo userInfo) {
        return userInfo != null && mUserKey != null && userInfo.getConfInstType() == mUserKey.getConfInstType()
                && userInfo.getUserId() == mUserKey.getUserId();
    }

    /**
     * True as soon as any user in the status list matches; a null status or an empty list gives
     * false.
     */
    private boolean hasMyUser(@Nullable UserStatus userStatus) {
        if (userStatus == null) {
            return false;
        }
        for (UserInfo userInfo : userStatus.getUserList()) {
            if (isMyUser(userInfo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The rendering unit of the attached view, or null while it has none.
     */
    @Nullable
    private IZmVideoRenderUnit getRenderingUnit() {
        // Null both when no view is attached and when the view's unit is not a video unit.
        IZmRenderUnit renderUnit = mRenderView == null ? null : mRenderView.getRenderingUnit();
        return renderUnit instanceof IZmVideoRenderUnit ? (IZmVideoRenderUnit) renderUnit : null;
    }

    public void bindObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        // Keys are user command ids; ZmObserverRegistry prefixes each one to name the LiveData it
        // observes.
        SparseArray<Observer> observerSparseArray = new SparseArray<>();
        Observer<UserInfo> nameObserver = new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                // Looked up per event so that a view attached, detached or re-rendered after
                // binding is honoured.
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (isMyUser(userInfo) && renderUnit != null) {
                    renderUnit.onNameChanged(userInfo);
                }
            }
        };
        // 人员名称改变, 代词状态改变
        observerSparseArray.put(46, nameObserver);
        // The same observer is registered under two ids, so either event leads to onNameChanged.
        observerSparseArray.put(91, nameObserver);
        observerSparseArray.put(97, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (isMyUser(userInfo) && renderUnit != null) {
                    renderUnit.onNameTagChanged(userInfo);
                }
            }
        });
        observerSparseArray.put(86, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (isMyUser(userInfo) && renderUnit != null) {
                    renderUnit.onSkintoneChanged(userInfo);
                }
            }
        });
        // A status carries a list of users; the whole status goes to the unit when this handler's
        // user appears anywhere in it.
        observerSparseArray.put(5, new Observer<UserStatus>() {
            @Override
            public void onChanged(UserStatus userStatus) {
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (hasMyUser(userStatus) && renderUnit != null) {
                    renderUnit.onVideoStatusChanged(userStatus);
                }
            }
        });
        Observer<UserStatus> audioObserver = new Observer<UserStatus>() {
            @Override
            public void onChanged(UserStatus userStatus) {
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (hasMyUser(userStatus) && renderUnit != null) {
                    renderUnit.onAudioStatusChanged(userStatus);
                }
            }
        };
        // 音频状态, 音频类型
        observerSparseArray.put(10, audioObserver);
        // Both ids lead to onAudioStatusChanged, which receives the full status and not just this
        // user's entry.
        observerSparseArray.put(23, audioObserver);
        observerSparseArray.put(16, new Observer<UserStatus>() {
            @Override
            public void onChanged(UserStatus userStatus) {
                IZmVideoRenderUnit renderUnit = getRenderingUnit();
                if (hasMyUser(userStatus) && renderUnit != null) {
                    renderUnit.onPictureReady(userStatus);
                }
            }
        });
        ZMLog.d(mTag, "bindObservers userKey=" + mUserKey);
        // The observers are registered against owner, while activity only selects whose LiveData
        // table they join.
        ZmObserverRegistry.addUserCmdObservers(activity, owner, observerSparseArray);
    }
}
