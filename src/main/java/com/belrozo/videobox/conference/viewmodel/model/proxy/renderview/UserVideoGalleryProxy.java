/*
 * Spreads conference, user, feature, UI-command and LiveData notifications to the video render
 * units of a gallery view. bindObservers builds four observer groups, keyed by numeric command
 * ids, LiveData types or UI-command types, and registers each with ZmObserverRegistry. Nearly
 * every callback ends in runOnEachUnit, which reads the gallery view when it is called, skips null
 * units and units that are not IZmVideoRenderUnit, and applies a RenderUnitAction to the rest. For
 * video, audio and picture status, a payload listing more than 100 users makes each unit refresh
 * without the UserStatus instead of receiving it.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.renderview;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEvent;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.BaseUserVideoGalleryProxy;
import com.belrozo.videobox.util.AppUtil;
import com.belrozo.videobox.utils.meeting.ZmBacksplashUtil;

import java.util.ArrayList;
import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;
import us.zoom.proguard.IUserVideoGalleryProxy;

public class UserVideoGalleryProxy<T extends ZmUserVideoGalleryView> extends
    BaseUserVideoGalleryProxy<T> implements IUserVideoGalleryProxy {

  public UserVideoGalleryProxy(@NonNull String tag) {
    // The tag goes to the base class and is returned by getTag() for the log lines here.
    super(tag);
  }

  @Override
  public void bindObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
    // User-command observers are registered first, then feature, LiveData, and UI-command
    // observers.
    bindUserInfoObservers(activity, owner);
    bindFeatureObservers(activity, owner);
    bindLiveDataObservers(activity, owner);
    bindPtAndSettingObservers(activity, owner);
  }

  /**
   * With no gallery view the call is reported and stops, so callbacks during that time reach no
   * unit. For example, units [null, a video unit, a non-video unit] give exactly one apply call.
   */
  private void runOnEachUnit(@NonNull RenderUnitAction renderUnitAction) {
    ZmUserVideoGalleryView userVideoGalleryView = getRenderView();
    if (userVideoGalleryView == null) {
      ZmExceptionDumpUtils.throwNullPointException("runOnEachUnit");
      return;
    }

    ArrayList<IZmUserSubscribingRenderUnit> units = userVideoGalleryView.getUnits();

    // An empty list is only logged, with size 0; the loop below would have done nothing anyway.
    if (units.isEmpty()) {
      ZMLog.d(getTag(), "runOnEachUnit units size=%d", units.size());
      return;
    }

    for (IZmUserSubscribingRenderUnit unit : units) {
      if (unit == null) {
        continue;
      }

      // Units that do not implement IZmVideoRenderUnit cannot take these calls, so they are passed
      // over rather than cast.
      if (!(unit instanceof IZmVideoRenderUnit)) {
        continue;
      }

      IZmVideoRenderUnit renderUnit = (IZmVideoRenderUnit) unit;
      renderUnitAction.apply(renderUnit);
    }
  }

  @Override
  public void refreshSubscription() {
    // The dump label and log text say "updateSubscription" because the work is done by the view's
    // updateSubscription.
    ZmUserVideoGalleryView userVideoGalleryView = getRenderView();
    if (userVideoGalleryView == null) {
      ZmExceptionDumpUtils.throwNullPointException("updateSubscription");
      return;
    }

    ZMLog.d(getTag(), " updateSubscription userVideoGalleryView=" + userVideoGalleryView);

    userVideoGalleryView.updateSubscription();
  }

  /**
   * A single-method callback, so each notify helper needs only its per-unit call while
   * runOnEachUnit handles the view lookup and filtering.
   */
  private interface RenderUnitAction {
    void apply(@NonNull IZmVideoRenderUnit renderUnit);
  }

  /**
   * 通知视频状态改变
   */
  private void notifyVideoStatus(@NonNull UserStatus userStatus) {
    // The check is strictly greater than: a list of 101 users triggers onVideoStatusChanged() with
    // no argument, while exactly 100 passes the UserStatus to each unit.
    if (userStatus.getUserList().size() > 100) {
      // 用户过多时整体刷新
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onVideoStatusChanged();
        }
      });
    } else {
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onVideoStatusChanged(userStatus);
        }
      });
    }
  }

  private void bindPtAndSettingObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
    HashMap<ZmConfUICmdType, Observer> observerMap = new HashMap<>();
    // PT 通用事件
    observerMap.put(ZmConfUICmdType.PT_COMMON_EVENT, new Observer<PtCommonEvent>() {
      @Override
      public void onChanged(PtCommonEvent ptCommonEvent) {
        if (ptCommonEvent == null) {
          ZmExceptionDumpUtils.throwNullPointException("PT_COMMON_EVENT");
          return;
        }

        // Only event type 3 is handled and every other type is ignored; the aspect mode is read
        // from AppUtil when the event arrives and pushed to every unit.
        if (ptCommonEvent.getEventType() == 3) {
          int style = AppUtil.getVideoAspectMode();
          notifyAspectMode(style);
        }
      }
    });
    // 背景图下载结果
    observerMap.put(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean isDownloadSuccess) {
        // A failed download leaves the current backsplash; only a success sets the image from
        // ZmBacksplashUtil on the gallery view.
        if (!isDownloadSuccess) {
          return;
        }
        ZmUserVideoGalleryView userVideoGalleryView = getRenderView();
        if (userVideoGalleryView != null) {
          userVideoGalleryView.setBacksplash(ZmBacksplashUtil.getBacksplash());
        }
      }
    });
    // 设置状态改变
    observerMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean isChanged) {
        // Any non-null value, true or false, requests the same backsplash refresh; this observer
        // does not touch the view.
        if (isChanged == null) {
          ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
          return;
        }
        ZmBacksplashUtil.refreshBacksplash(0L, true);
      }
    });

    ZmObserverRegistry.addConfUICmdObservers(activity, owner, observerMap);
  }

  /**
   * 绑定用户信息通知的监听事件
   */
  private void bindUserInfoObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
    // Keys are numeric user-command ids, each labelled by the comment above its entry and by the
    // text of its null check.
    SparseArray<Observer> observerSparseArray = new SparseArray<>();
    // 代词状态改变
    observerSparseArray.put(91, new Observer<UserInfo>() {
      @Override
      public void onChanged(@Nullable UserInfo userInfo) {
        // A null payload is reported and ignored here, whereas the entries keyed 46 and 59 throw
        // NullPointerException instead.
        if (userInfo == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_USER_PRONOUNS_STATUS_CHANGED");
          return;
        }
        // 代词状态改变，需要更新名称
        notifyNameChanged(userInfo.getConfInstType(), userInfo.getUserId());
      }
    });
    // 人员名称改变
    observerSparseArray.put(46, new Observer<UserInfo>() {
      @Override
      public void onChanged(@Nullable UserInfo userInfo) {
        if (userInfo == null) {
          throw new NullPointerException("CMD_USER_NAME_CHANGED");
        }
        // A pronoun change and a name change both reach notifyNameChanged with the same instance
        // type and user id.
        notifyNameChanged(userInfo.getConfInstType(), userInfo.getUserId());
      }
    });
    // 与用户关联的Nametag改变
    observerSparseArray.put(97, new Observer<UserInfo>() {
      @Override
      public void onChanged(@Nullable UserInfo userInfo) {
        if (userInfo == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_USER_NAMETAG_CHANGED");
          return;
        }
        notifyNameTagChanged(userInfo.getConfInstType(), userInfo.getUserId());
      }
    });
    // 组布局更新
    observerSparseArray.put(59, new Observer<UserInfo>() {
      @Override
      public void onChanged(@Nullable UserInfo userInfo) {
        // The payload is only null-checked; every unit gets onSpotlightStatusChanged whichever
        // user the update names.
        if (userInfo == null) {
          throw new NullPointerException("CMD_GROUP_LAYOUT_UPDATE");
        }
        // 组布局改变
        onSpotlightStatusChanged();
      }
    });

    // 更新视频状态
    observerSparseArray.put(5, new Observer<UserStatus>() {
      @Override
      public void onChanged(UserStatus userStatus) {
        if (userStatus == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_STATUS");
          return;
        }
        // The UserStatus goes to notifyVideoStatus, which picks the per-user or the full refresh
        // by list size.
        notifyVideoStatus(userStatus);
      }
    });
    // 更新skintone
    observerSparseArray.put(86, new Observer<UserInfo>() {
      @Override
      public void onChanged(UserInfo userInfo) {
        if (userInfo == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_SKIN_TONE_UPDATE");
          return;
        }
        notifySkintoneChanged(userInfo.getConfInstType(), userInfo.getUserId());
      }
    });

    // 更新音频状态
    observerSparseArray.put(10, new Observer<UserStatus>() {
      @Override
      public void onChanged(UserStatus userStatus) {
        if (userStatus == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
          return;
        }
        // Audio status and audio type commands, keys 10 and 23, share notifyAudioStatus and its
        // 100-user threshold.
        notifyAudioStatus(userStatus);
      }
    });
    // 更新音频类型
    observerSparseArray.put(23, new Observer<UserStatus>() {
      @Override
      public void onChanged(UserStatus userStatus) {
        if (userStatus == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_TYPE_CHANGED");
          return;
        }
        notifyAudioStatus(userStatus);
      }
    });

    // 头像就绪
    observerSparseArray.put(16, new Observer<UserStatus>() {
      @Override
      public void onChanged(UserStatus userStatus) {
        if (userStatus == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_PIC_READY");
          return;
        }
        // Picture-ready events follow the same 100-user threshold in notifyPictureReady.
        notifyPictureReady(userStatus);
      }
    });

    // User-command observers go through addUserCmdObservers; the feature group uses
    // addConfCmdObservers instead.
    ZmObserverRegistry.addUserCmdObservers(activity, owner, observerSparseArray);
  }

  private void onVideoFocusModeWhitelistChanged() {
    // Every unit rechecks its whitelist; the change carries no user.
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onVideoFocusModeWhitelistChanged();
      }
    });
  }

  private void onSpotlightStatusChanged() {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onSpotlightStatusChanged();
      }
    });
  }

  /**
   * 绑定 feature的监听事件
   */
  private void bindFeatureObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
    // In each feature observer the Boolean payload is only null-checked; true and false trigger
    // the same notification.
    SparseArray<Observer> observerSparseArray = new SparseArray<>();
    // 视频关注模式白名单
    observerSparseArray.put(205, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean whitelistChanged) {
        if (whitelistChanged == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_ATTENTION_WHITELIST_CHANGED");
          return;
        }

        onVideoFocusModeWhitelistChanged();
      }
    });
    // 水印状态改变
    observerSparseArray.put(185, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean watermarkStatusChanged) {
        if (watermarkStatusChanged == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_WATERMARK_STATUS_CHANGED");
          return;
        }
        notifyWatermarkStatusChanged();
      }
    });
    // 头像权限改变
    observerSparseArray.put(144, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean avatarPermissionChanged) {
        if (avatarPermissionChanged == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_AVATAR_PERMISSION_CHANGED");
          return;
        }
        notifyAvatarPermissionChanged();
      }
    });

    // Registered as conference-command observers, the same path ActiveVideoViewProxy uses for its
    // empty set.
    ZmObserverRegistry.addConfCmdObservers(activity, owner, observerSparseArray);
  }

  private void notifyAvatarPermissionChanged() {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onAvatarPermissionChanged();
      }
    });
  }

  private void notifyWatermarkStatusChanged() {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onWatermarkStatusChanged();
      }
    });
  }

  /**
   * 绑定LiveData通知的监听事件
   */
  private void bindLiveDataObservers(@NonNull FragmentActivity activity, @NonNull LifecycleOwner owner) {
    // Two LiveData observers: camera switching and the active-video change.
    HashMap<ZmConfLiveDataType, Observer> liveDataObserverHashMap = new HashMap<>();
    // 是否正在切换摄像头
    liveDataObserverHashMap.put(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean onSwitch) {
        if (onSwitch == null) {
          ZmExceptionDumpUtils.throwNullPointException("IN_SCENE_BEFORE_SWITCH_CAMERA");
          return;
        }
        // The unboxed flag chooses between the before-switch and after-switch calls in
        // notifyCameraSwitch.
        notifyCameraSwitch(onSwitch);
      }
    });
    // 活跃视频改变
    liveDataObserverHashMap.put(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new Observer<UserInfo>() {
      @Override
      public void onChanged(UserInfo subscribeInfoChanged) {
        if (subscribeInfoChanged == null) {
          throw new NullPointerException("ACTIVE_VIDEO_CHANGED");
        }
        // The UserInfo payload is only null-checked and not passed on; each unit learns only that
        // the active video changed.
        notifyActiveVideoChanged();
      }
    });

    ZmObserverRegistry.addConfLiveDataObservers(activity, owner, liveDataObserverHashMap);
  }

  private void notifyActiveVideoChanged() {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onActiveVideoChanged();
      }
    });
  }

  /**
   * 是否切换摄像头
   */
  private void notifyCameraSwitch(boolean onSwitch) {
    // True means the camera is about to switch and calls onBeforeSwitchCamera; false calls
    // onAfterSwitchCamera.
    if (onSwitch) {
      // 切换前
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onBeforeSwitchCamera();
        }
      });
    } else {
      // 切换后
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onAfterSwitchCamera();
        }
      });
    }
  }

  /**
   * The captured instance type and user id are wrapped in a new UserInfo for each unit, so no two
   * units share an instance.
   */
  private void notifySkintoneChanged(final int instType, final long userId) {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onSkintoneChanged(new UserInfo(instType, userId));
      }
    });
  }

  /**
   * 名字改变
   */
  private void notifyNameChanged(final int instType, final long userId) {
    // Every unit receives the changed user's key, not only units showing that user.
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onNameChanged(new UserInfo(instType, userId));
      }
    });
  }

  /**
   * 通知Pt 视图模式改变
   */
  private void notifyAspectMode(final int aspectMode) {
    // The mode is captured when the PT event arrives, so every unit receives the same value.
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        // 设置视图比例
        renderUnit.setAspectMode(aspectMode);
      }
    });
  }

  /**
   * 名称标记改变
   */
  private void notifyNameTagChanged(final int instType, final long userId) {
    // Same pattern as notifyNameChanged: one new UserInfo per unit for the changed name tag.
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.onNameTagChanged(new UserInfo(instType, userId));
      }
    });
  }

  /**
   * 音频状态更新
   */
  private void notifyAudioStatus(@NonNull UserStatus userStatus) {
    // A list of 101 or more users calls onAudioStatusChanged() with no argument; 100 or fewer
    // passes the UserStatus to each unit.
    if (userStatus.getUserList().size() > 100) {
      // 用户过多时整体刷新
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onAudioStatusChanged();
        }
      });
    } else {
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onAudioStatusChanged(userStatus);
        }
      });
    }
  }

  private void notifyPictureReady(@NonNull UserStatus userStatus) {
    // A list of 101 or more users calls onPictureReady() with no argument; 100 or fewer passes the
    // UserStatus so units can act on the listed users.
    if (userStatus.getUserList().size() > 100) {
      // 用户过多时整体刷新
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          renderUnit.onPictureReady();
        }
      });
    } else {
      runOnEachUnit(new RenderUnitAction() {
        @Override
        public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
          // 头像就绪
          renderUnit.onPictureReady(userStatus);
        }
      });
    }
  }

  /**
   * Unlike ActiveVideoViewProxy, which touches only the currently rendering unit, this starts or
   * stops extensions on every video unit in the gallery.
   */
  public void setExtensionsRunning(final boolean running) {
    runOnEachUnit(new RenderUnitAction() {
      @Override
      public void apply(@NonNull IZmVideoRenderUnit renderUnit) {
        renderUnit.startOrStopExtensions(running);
      }
    });
  }

}
