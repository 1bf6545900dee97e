/*
 * Joins a render unit with the watermark message consumer and adds the conference events a video
 * unit handles, plus the aspect mode. ZmBaseRenderUnit already has event methods with these exact
 * signatures, so ZmUserVideoRenderUnit only adds setAspectMode to satisfy this interface.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/**
 * A unit showing video: it takes the conference events the video proxies pass on.
 */
public interface IZmVideoRenderUnit extends IZmRenderUnit, IZmRenderUnitMessageConsumer {

	void onActiveVideoChanged();

	void onAudioStatusChanged();

	void onAudioStatusChanged(@NonNull UserStatus statusMgr);

	void onVideoStatusChanged();

	void onVideoStatusChanged(@NonNull UserStatus statusMgr);

	void onVideoFocusModeWhitelistChanged();

	void onBeforeSwitchCamera();

	void onAfterSwitchCamera();

	void onAvatarPermissionChanged();

	void onPictureReady();

	void onPictureReady(@NonNull UserStatus statusMgr);

	void onNameTagChanged(@NonNull UserInfo info);

	void onNameChanged(@NonNull UserInfo info);

	void onSpotlightStatusChanged();

	void onSkintoneChanged(@NonNull UserInfo info);

	void setAspectMode(int aspectMode);
}
