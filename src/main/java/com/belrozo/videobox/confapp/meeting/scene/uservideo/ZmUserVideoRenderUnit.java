/*
 * Records which user a unit shows and its aspect mode. It uses the base class's running flag to
 * start the extensions when a user is shown and stop them when showing stops, and switching users
 * is a stop followed by a start.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.IZmVideoRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmVideoSessionDelegate;

/**
 * A unit showing one user's video; its extensions run while it does.
 */
public class ZmUserVideoRenderUnit extends ZmBaseRenderUnit implements IZmUserSubscribingRenderUnit, IZmVideoRenderUnit {

	private int mConfInstType;

	private long mUserId;

	private int mAspectMode;

	public ZmUserVideoRenderUnit(@NonNull Context context) {
		// No resolution switching, source 0, zero origin size and subtype 0. The cover is a bare
		// FrameLayout that its owner must add to a layout.
		super(false, 0, 0, 0, new ZmVideoSessionDelegate());
		setCover(new FrameLayout(context));
	}

	@Override
	public void startRunning(int confInstType, long userId) {
		// Asking for the same user while running does nothing, so the extensions are not stopped
		// and restarted.
		if (mRunning && mConfInstType == confInstType && mUserId == userId) {
			return;
		}
		// Stopping first means the extensions see a stop and then a start for the new user. When
		// the unit is not running, this returns at once.
		stopRunning();
		mConfInstType = confInstType;
		mUserId = userId;
		mRunning = true;
		startOrStopExtensions(true);
	}

	@Override
	public void stopRunning() {
		// The guard keeps the stop checks from running twice in a row.
		if (!mRunning) {
			return;
		}
		mRunning = false;
		startOrStopExtensions(false);
	}

	@Override
	public int getConfInstType() {
		return mConfInstType;
	}

	@Override
	public long getUserId() {
		return mUserId;
	}

	/**
	 * How the video fills the unit, as the renderer reads it.
	 */
	@Override
	public void setAspectMode(int aspectMode) {
		mAspectMode = aspectMode;
	}

	public int getAspectMode() {
		return mAspectMode;
	}
}
