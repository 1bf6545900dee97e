/*
 * Declares what a render unit needs from an overlay extension: its layer and size, the conference
 * events it reacts to, start, stop and update checks, and hooks to add accessibility text and
 * render operations. ZmBaseRenderUnit keeps its extensions in a TreeSet ordered by the nested
 * Comparator. It calls setHostUnit once, when an extension is stored, and passes every event to
 * the extensions in layer order.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/**
 * An extension drawn on an {@link IZmRenderUnit} (name tag, status icons and so on); it receives
 * the conference events its unit hands on.
 */
public interface IZmRenderUnitExtension {

	/**
	 * This is the Comparator's only sort key. Two extensions on one host therefore need different
	 * layer indexes, or the second is not kept.
	 */
	int getLayerIndex();

	void setHostUnit(@NonNull IZmRenderUnit hostUnit);

	int getExtensionWidth();

	int getExtensionHeight();

	void onActiveVideoChanged();

	void onAudioStatusChanged();

	void onAudioStatusChanged(@NonNull UserStatus statusMgr);

	void onVideoStatusChanged();

	void onVideoStatusChanged(@NonNull UserStatus statusMgr);

	void onNetworkStatusChanged();

	void onNetworkStatusChanged(@NonNull UserStatus statusMgr);

	void onVideoFocusModeWhitelistChanged();

	void onNetworkRestrictionModeChanged();

	void onBeforeSwitchCamera();

	void onAfterSwitchCamera();

	void onAvatarPermissionChanged();

	void onPictureReady();

	void onPictureReady(@NonNull UserStatus statusMgr);

	void onNameTagChanged(@NonNull UserInfo info);

	void onNameChanged(@NonNull UserInfo info);

	void onAttentionWhitelistChanged();

	void onSpotlightStatusChanged();

	void onSkintoneChanged(@NonNull UserInfo info);

	void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop);

	void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight);

	void checkStartExtension();

	void checkStopExtension();

	void checkUpdateExtension();

	void appendAccText(@NonNull StringBuilder accAggregator);

	void doRenderOperations(@NonNull List<RenderOperation> opCache);

	/**
	 * Orders by layer index, lowest first; equal layers compare as the same extension.
	 */
	class Comparator implements java.util.Comparator<IZmRenderUnitExtension> {

		@Override
		public int compare(IZmRenderUnitExtension o1, IZmRenderUnitExtension o2) {
			// Integer.compare gives the right sign where subtracting the indexes could overflow,
			// for example MIN_VALUE minus 1.
			return Integer.compare(o1.getLayerIndex(), o2.getLayerIndex());
		}
	}
}
