/*
 * Holds what every render unit shares: size and source settings fixed by the subclass constructor,
 * a session delegate, the running flag and native handle that subclasses set, an optional cover
 * layout, and the overlay extensions. The extensions are kept sorted by layer in a TreeSet. Each
 * on-event method walks that set from the lowest layer to the highest and calls the same method on
 * every extension, so a lower layer always sees an event first. The watermark message is the
 * exception and becomes checkUpdateExtension. A subclass calls startOrStopExtensions when it
 * begins or stops showing video.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.TreeSet;

import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/**
 * The base of render units: keeps the unit's cover and its extensions, and hands each conference
 * event to every extension in layer order.
 */
public abstract class ZmBaseRenderUnit implements IZmRenderUnit {

	protected boolean mCanSwitchResolution;

	protected int mUnitSource;

	protected int mOriginWidth;

	protected int mOriginHeight;

	protected int mSubType;

	@NonNull
	protected ZmVideoSessionDelegate mSessionDelegate;

	/**
	 * Set by the subclass while the unit shows its video.
	 */
	protected boolean mRunning;

	/**
	 * The native renderer's handle for this unit, set by the subclass when it starts running.
	 */
	protected long mRenderInfo;

	/**
	 * Stays null until setCover is called. ZmUserVideoRenderUnit sets it in its constructor.
	 */
	@Nullable
	private FrameLayout mCover;

	/**
	 * Extensions whose layer indexes are equal count as one element, so the set holds at most one
	 * extension per layer and iterates in ascending layer order.
	 */
	@NonNull
	private TreeSet<IZmRenderUnitExtension> mExtensions = new TreeSet<>(new IZmRenderUnitExtension.Comparator());

	protected ZmBaseRenderUnit(boolean canSwitchResolution, int unitSource, int originWidth, int originHeight,
			int subType, @NonNull ZmVideoSessionDelegate sessionDelegate) {
		mCanSwitchResolution = canSwitchResolution;
		mUnitSource = unitSource;
		mOriginWidth = originWidth;
		mOriginHeight = originHeight;
		mSubType = subType;
		mSessionDelegate = sessionDelegate;
	}

	/**
	 * Same as the full constructor, with subType 0.
	 */
	protected ZmBaseRenderUnit(boolean canSwitchResolution, int unitSource, int originWidth, int originHeight,
			@NonNull ZmVideoSessionDelegate sessionDelegate) {
		this(canSwitchResolution, unitSource, originWidth, originHeight, 0, sessionDelegate);
	}

	@Nullable
	@Override
	public FrameLayout getCover() {
		return mCover;
	}

	public void setCover(@Nullable FrameLayout cover) {
		mCover = cover;
	}

	/**
	 * The extension gets this unit as its host. An extension on the same layer as one already
	 * added is not added.
	 */
	public void addExtension(@NonNull IZmRenderUnitExtension extension) {
		// TreeSet.add returns false when that layer is already taken, so only an extension that
		// was actually stored gets this unit as its host. A rejected one never hears of it.
		if (mExtensions.add(extension)) {
			extension.setHostUnit(this);
		}
	}

	@Override
	public void startOrStopExtensions(boolean start) {
		// These loops iterate the live TreeSet, so an extension must not add extensions to this
		// unit while it handles a call. The set's iterator would throw
		// ConcurrentModificationException.
		for (IZmRenderUnitExtension extension : mExtensions) {
			if (start) {
				extension.checkStartExtension();
			} else {
				extension.checkStopExtension();
			}
		}
	}

	public void onActiveVideoChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onActiveVideoChanged();
		}
	}

	public void onAudioStatusChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onAudioStatusChanged();
		}
	}

	public void onAudioStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			// The UserStatus overloads hand the caller's status object to every extension
			// unchanged.
			extension.onAudioStatusChanged(statusMgr);
		}
	}

	public void onVideoStatusChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onVideoStatusChanged();
		}
	}

	public void onVideoStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onVideoStatusChanged(statusMgr);
		}
	}

	/**
	 * IZmVideoRenderUnit does not declare the network events or the attention whitelist event, so
	 * they reach extensions only through callers that hold a ZmBaseRenderUnit.
	 */
	public void onNetworkStatusChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onNetworkStatusChanged();
		}
	}

	public void onNetworkStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onNetworkStatusChanged(statusMgr);
		}
	}

	public void onVideoFocusModeWhitelistChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onVideoFocusModeWhitelistChanged();
		}
	}

	public void onNetworkRestrictionModeChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onNetworkRestrictionModeChanged();
		}
	}

	public void onBeforeSwitchCamera() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onBeforeSwitchCamera();
		}
	}

	public void onAfterSwitchCamera() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onAfterSwitchCamera();
		}
	}

	public void onAvatarPermissionChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onAvatarPermissionChanged();
		}
	}

	public void onPictureReady() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onPictureReady();
		}
	}

	public void onPictureReady(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onPictureReady(statusMgr);
		}
	}

	public void onNameTagChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onNameTagChanged(info);
		}
	}

	public void onNameChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onNameChanged(info);
		}
	}

	public void onAttentionWhitelistChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onAttentionWhitelistChanged();
		}
	}

	public void onSpotlightStatusChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onSpotlightStatusChanged();
		}
	}

	public void onSkintoneChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.onSkintoneChanged(info);
		}
	}

	/**
	 * The conference's watermark changed: each extension checks its panel again.
	 */
	public void onWatermarkStatusChanged() {
		for (IZmRenderUnitExtension extension : mExtensions) {
			extension.checkUpdateExtension();
		}
	}
}
