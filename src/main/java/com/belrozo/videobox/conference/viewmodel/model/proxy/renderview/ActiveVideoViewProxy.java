/*
 * Connects one active-user video view to conference events and passes its lifecycle and
 * subscription calls on to a VideoViewHandler. Attach, detach, pause and resume run in both the
 * base class and the handler, while the user key, flag and subscription setters go only to the
 * handler. bindObservers registers the handler's observers, then three groups built here: an empty
 * conference-command set, LiveData observers that re-lay out the view on toolbar and fold changes,
 * and UI-command observers for the backsplash image. Each callback reads the view through
 * getRenderView when it fires, so an event that arrives while no view is attached changes nothing
 * on screen.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitMessageConsumer;
import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.ZmConfViewModelManager;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.VideoViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneStateViewModel;
import com.belrozo.videobox.utils.meeting.ZmBacksplashUtil;

import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.IActiveVideoViewProxy;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.RenderOperation;

/**
 * 用于监听Conference ViewModel 数据通知 和 处理监听到的数据消息
 *
 * @param <T> RenderView
 */
public class ActiveVideoViewProxy<T extends ZmActiveUserVideoView> extends BaseVideoViewProxy<T>
    implements IActiveVideoViewProxy {

    /**
     * Used in two observers' log calls and in the handler's name, which becomes
     * "ZmUserVideoViewHandlerZmActiveVideoViewProxy".
     */
    private static final String TAG = "ZmActiveVideoViewProxy";

    /**
     * Created with the proxy and never replaced; it receives the view, lifecycle, observer binding
     * and the setter calls below.
     */
    @NonNull
    private VideoViewHandler handler = new VideoViewHandler("ZmUserVideoViewHandler" + TAG);

    /**
     * The tag goes to the base class; getTag() returns it for one observer's log line, while the
     * other observers log under TAG.
     */
    public ActiveVideoViewProxy(@NonNull String tag) {
        super(tag);
    }

    /**
     * 绑定设置页的监听事件
     */
    private void bindSettingObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        // Filled with two UI-command observers and then handed to ZmObserverRegistry together with
        // the activity and owner.
        HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
        // 背景图下载结果
        observerMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDownloadSuccess) {
                // A failed download leaves the current backsplash as it is; only a success copies
                // the image from ZmBacksplashUtil into the view.
                if (!isDownloadSuccess) {
                    return;
                }
                ZmActiveUserVideoView activeUserVideoView = getRenderView();
                if (activeUserVideoView != null) {
                    activeUserVideoView.setBacksplash(ZmBacksplashUtil.getBacksplash());
                }
            }
        });
        // 设置状态改变
        observerMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isChanged) {
                // A null payload is reported and handling stops; any non-null value, true or
                // false, leads to the same refresh.
                if (isChanged == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // This observer never touches the view; the view changes only in the
                // BACKSPLASH_DOWNLOAD_RESULT observer above.
                ZmBacksplashUtil.refreshBacksplash(0L, true);
            }
        });

        ZmObserverRegistry.addConfUICmdObservers(activity, owner, observerMap);
    }

    @Nullable
    @Override
    public UserInfo getUserKey() {
        // The key is rebuilt from the attached view's instance type and user id each time, not
        // read back from what setUserKey gave the handler; with no view it is null.
        ZmActiveUserVideoView activeUserVideoView = getRenderView();

        if (activeUserVideoView == null) {
            return null;
        }

        return new UserInfo(activeUserVideoView.getConfInstType(), activeUserVideoView.getUserId());
    }

    @Override
    public void onPause() {
        // Base class first, then the handler; onResume keeps the same order.
        super.onPause();
        handler.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.onResume();
    }

    /**
     * 绑定空数据监听事件
     */
    private void bindEmptyObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        // Left empty, so no conference-command observers come from this proxy beyond those the
        // handler binds.
        SparseArray<Observer> observerSparseArray = new SparseArray<>();

        ZmObserverRegistry.addConfCmdObservers(activity, owner, observerSparseArray);
    }

    /**
     * 绑定LiveData通知的监听事件
     */
    private void bindLiveDataObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        HashMap<ZmConfLiveDataType, Observer> liveDataObserverHashMap = new HashMap<>();
        liveDataObserverHashMap.put(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                // The visibility value is only null-checked; true and false both lead to
                // refreshLayout.
                if (visible == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");
                    return;
                }

                ZMLog.d(getTag(), "ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY");

                ZmActiveUserVideoView activeUserVideoView = getRenderView();
                if (activeUserVideoView == null) {
                    return;
                }

                activeUserVideoView.refreshLayout();
            }
        });
        liveDataObserverHashMap.put(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                ZMLog.d(TAG, "onChanged: ON_TOOLBAR_VISIBILITY");
                if (visible == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_TOOLBAR_VISIBILITY");
                    return;
                }

                // The scene view model, looked up by class name for the current activity, is told
                // about the layout change before the view refreshes, and it is told even when no
                // view is attached.
                SceneStateViewModel sceneStateViewModel = (SceneStateViewModel) ZmConfViewModelManager.getInstance().getViewModel(getActivity(), SceneStateViewModel.class.getName());
                if (sceneStateViewModel != null) {
                    sceneStateViewModel.onLayoutChanged();
                }

                ZmActiveUserVideoView activeUserVideoView = getRenderView();
                if (activeUserVideoView == null) {
                    return;
                }

                activeUserVideoView.refreshLayout();
            }
        });
        liveDataObserverHashMap.put(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean fold) {
                // Same two steps as the toolbar observer; the fold value is used only for the null
                // check.
                ZMLog.d(TAG, "onChanged: ON_FOLD_STATUS_CHANGE");
                if (fold == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_FOLD_STATUS_CHANGE");
                    return;
                }
                SceneStateViewModel sceneStateViewModel = (SceneStateViewModel) ZmConfViewModelManager.getInstance().getViewModel(getActivity(), SceneStateViewModel.class.getName());
                if (sceneStateViewModel != null) {
                    sceneStateViewModel.onLayoutChanged();
                }

                ZmActiveUserVideoView activeUserVideoView = getRenderView();
                if (activeUserVideoView == null) {
                    return;
                }

                activeUserVideoView.refreshLayout();
            }
        });

        ZmObserverRegistry.addConfLiveDataObservers(activity, owner, liveDataObserverHashMap);
    }

    @Override
    public void attachView(@NonNull T renderView) {
        // The base class takes the view before the handler does; detachView releases in reverse,
        // the handler first and then the base class.
        super.attachView(renderView);
        handler.attachView(renderView);
    }

    @Override
    public void detachView() {
        handler.detachView();
        super.detachView();
    }

    @Override
    public void bindObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
        // The handler's observers are bound before the three local groups.
        handler.bindObservers(activity, owner);
        bindEmptyObservers(activity, owner);
        bindLiveDataObservers(activity, owner);
        bindSettingObservers(activity, owner);
    }

    @Override
    public void setUserKey(@NonNull UserInfo userKey) {
        // The handler alone keeps the key; getUserKey does not read it back.
        handler.setUserKey(userKey);
    }

    @Override
    public void setSomeFlag(boolean flag) {
        handler.setSomeFlag(flag);
    }

    @Override
    public void setSubscriptions(@NonNull List<RenderOperation> renderOperations) {
        handler.setSubscriptions(renderOperations);
    }

    /**
     * 停止之前的订阅，并开启一个新订阅
     */
    @Override
    public void restartRunning() {
        // With no view attached the call does nothing. Otherwise the view is stopped and restarted
        // with its own instance type and user id, so the new subscription is for the same user.
        ZmActiveUserVideoView activeUserVideoView = getRenderView();
        if (activeUserVideoView == null) {
            return;
        }

        activeUserVideoView.stopRunning();
        activeUserVideoView.startRunning(activeUserVideoView.getConfInstType(), activeUserVideoView.getUserId());
    }


    @Override
    public void notifyWatermarkChanged() {
        // With no message consumer the watermark change is dropped.
        IZmRenderUnitMessageConsumer consumer = getRenderUnitMessageConsumer();
        if (consumer == null) {
            return;
        }

        consumer.onWatermarkStatusChanged();
    }

    public void setExtensionsRunning(boolean running) {
        // Acts only on the unit the view is rendering now; a missing view or unit makes this a
        // no-op.
        ZmSingleRenderView renderView = getRenderView();
        if (renderView == null) {
            return;
        }

        IZmRenderUnit currentRenderUnit = renderView.getRenderingUnit();
        if (currentRenderUnit == null) {
            return;
        }

        currentRenderUnit.startOrStopExtensions(running);
    }
}
