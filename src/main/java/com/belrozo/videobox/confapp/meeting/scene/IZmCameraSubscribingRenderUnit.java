package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * A unit that shows the local camera.
 */
public interface IZmCameraSubscribingRenderUnit extends IZmRenderUnit {

	boolean startRunning(@NonNull String target);

	void onMyVideoRotationChanged(int rotation);
}
