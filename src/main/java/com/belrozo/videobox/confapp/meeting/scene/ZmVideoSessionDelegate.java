package com.belrozo.videobox.confapp.meeting.scene;

/**
 * The unit's link to the video session; ZmBaseRenderUnit keeps it for its subclasses.
 */
public class ZmVideoSessionDelegate {
}
