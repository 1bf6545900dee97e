package com.belrozo.videobox.confapp.meeting.scene;

/**
 * Takes the conference messages a render view passes to its rendering unit.
 */
public interface IZmRenderUnitMessageConsumer {

	void onWatermarkStatusChanged();
}
