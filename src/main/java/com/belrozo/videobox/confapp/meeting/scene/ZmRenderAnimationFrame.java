package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * One frame of a render animation; native code keeps its image under {@link #getIdentifier()}.
 */
public class ZmRenderAnimationFrame {

	@NonNull
	private String mIdentifier;

	private boolean mDataReady;

	public ZmRenderAnimationFrame(@NonNull String id, int frameIndex) {
		mIdentifier = id + "_" + frameIndex;
	}

	@NonNull
	public String getIdentifier() {
		return mIdentifier;
	}

	public boolean isDataReady() {
		return mDataReady;
	}

	public void setDataReady(boolean dataReady) {
		mDataReady = dataReady;
	}
}
