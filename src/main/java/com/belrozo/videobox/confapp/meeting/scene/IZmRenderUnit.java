package com.belrozo.videobox.confapp.meeting.scene;

import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public interface IZmRenderUnit {

	/**
	 * The layout over the unit, where extensions put their panels.
	 */
	@Nullable
	FrameLayout getCover();

	void startOrStopExtensions(boolean start);
}
