package com.belrozo.videobox.confapp.meeting.scene;

/**
 * A unit that shows the video of one user of the conference.
 */
public interface IZmUserSubscribingRenderUnit extends IZmRenderUnit {

	/**
	 * Shows the user's video, in place of another user's if it was running.
	 */
	void startRunning(int confInstType, long userId);

	void stopRunning();

	int getConfInstType();

	long getUserId();
}
