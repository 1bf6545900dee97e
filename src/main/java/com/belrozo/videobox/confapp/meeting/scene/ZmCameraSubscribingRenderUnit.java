/*
 * Base for render units that subscribe to camera video; both constructors build ZmBaseRenderUnit
 * with a new ZmVideoSessionDelegate, and startRunning is left to subclasses. A device rotation
 * change is passed with the unit's render info to the conference video session manager, but only
 * while the unit is running and a video object exists.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;

public abstract class ZmCameraSubscribingRenderUnit extends ZmBaseRenderUnit
		implements IZmCameraSubscribingRenderUnit {

	protected ZmCameraSubscribingRenderUnit(boolean canSwitchResolution, int unitSource, int originWidth,
											int originHeight, int subType) {
		super(canSwitchResolution, unitSource, originWidth, originHeight, subType, new ZmVideoSessionDelegate());
	}

	protected ZmCameraSubscribingRenderUnit(boolean canSwitchResolution, int unitSource, int originWidth, int originHeight) {
		super(canSwitchResolution, unitSource, originWidth, originHeight, new ZmVideoSessionDelegate());
	}

	@Override
	public abstract boolean startRunning(@NonNull String target);

	@Override
	public void onMyVideoRotationChanged(int rotation) {
		// Rotation changes arriving while the unit is not running are dropped here.
		if (!mRunning) {
			return;
		}
		VideoSessionMgr videoSessionMgr = ConfInstanceMgr.getInstance().getConfContext().getVideoObj();
		// With no video session object there is nothing to rotate.
		if (videoSessionMgr == null) {
			return;
		}
		videoSessionMgr.rotateDevice(rotation, mRenderInfo);
	}
}
