package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;

import us.zoom.androidlib.util.ZMLog;

/**
 * Holds the render view a proxy passes the conference's events to.
 *
 * @param <T> RenderView
 */
public abstract class BaseVideoViewProxy<T extends View> {

    @NonNull
    private final String mTag;

    @Nullable
    private T mRenderView;

    public BaseVideoViewProxy(@NonNull String tag) {
        mTag = tag;
    }

    @NonNull
    public String getTag() {
        return mTag;
    }

    /**
     * The activity the attached view is shown in, or null while no view is attached.
     */
    @Nullable
    public FragmentActivity getActivity() {
        if (mRenderView == null) {
            return null;
        }
        Context context = mRenderView.getContext();
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    @Nullable
    public T getRenderView() {
        return mRenderView;
    }

    public void attachView(@NonNull T renderView) {
        ZMLog.d(mTag, "attachView renderView=" + renderView);
        mRenderView = renderView;
    }

    public void detachView() {
        ZMLog.d(mTag, "detachView");
        mRenderView = null;
    }

    public void onResume() {
        ZMLog.d(mTag, "onResume");
    }

    public void onPause() {
        ZMLog.d(mTag, "onPause");
    }

    /**
     * The unit a single render view is rendering, when it consumes the units' messages.
     */
    @Nullable
    protected IZmRenderUnitMessageConsumer getRenderUnitMessageConsumer() {
        if (!(mRenderView instanceof ZmSingleRenderView)) {
            return null;
        }
        IZmRenderUnit renderingUnit = ((ZmSingleRenderView) mRenderView).getRenderingUnit();
        return renderingUnit instanceof IZmRenderUnitMessageConsumer ? (IZmRenderUnitMessageConsumer) renderingUnit : null;
    }
}
