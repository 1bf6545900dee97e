/*
 * Composite extension that forwards every render-unit callback to its child extensions. The
 * children sit in a TreeSet ordered by IZmRenderUnitExtension.Comparator, so each broadcast visits
 * them in that order. A child the comparator ranks equal to an existing one is not added. The host
 * set on the group is stored and pushed to current children, and addChild hands it to later
 * children, so setHostUnit and addChild may come in either order. Child size changes arrive at
 * onChildSizeChange, which only logs here.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.TreeSet;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/**
 * 1. 配合{@link IZmRenderUnit}使用
 * 2. 实现类似Group的功能，将各个回调分发给通过{@link #addChild(IZmRenderUnitExtension)}添加的子Extension
 */

public abstract class ZmBaseRenderUnitExtensionGroup implements
IZmRenderUnitExtension {

	private static final String TAG = "ZmBaseRenderUnitExtensionGroup";

	/**
	 * Uniqueness follows the comparator returning 0, not equals, so two distinct extensions the
	 * comparator ties cannot both be children.
	 */
	@NonNull
	private TreeSet<IZmRenderUnitExtension> mChildrenSet = new TreeSet<>(new IZmRenderUnitExtension.Comparator());


	/**
	 * Null until setHostUnit; children added before then get the host from the setHostUnit loop.
	 */
	@Nullable
	protected IZmRenderUnit mHostUnit;

	/**
	 * An added ZmBaseRenderUnitExtension gets this group as its parent, so its size changes reach
	 * onChildSizeChange, and the child gets the group's host if the group already has one.
	 */
	protected void addChild(@NonNull IZmRenderUnitExtension extension) {
		// When add fails, the existing child stays and the rejected one gets neither parent nor
		// host.
		if (!mChildrenSet.add(extension)) {
			return;
		}
		// Only ZmBaseRenderUnitExtension children get a parent link, so only their size changes
		// reach onChildSizeChange.
		if (extension instanceof ZmBaseRenderUnitExtension) {
			((ZmBaseRenderUnitExtension) extension).setParent(this);
		}
		if (mHostUnit != null) {
			extension.setHostUnit(mHostUnit);
		}
	}

	@Override
	public void onActiveVideoChanged() {
		// TreeSet iterators are fail-fast, so a child must not call addChild on this group while a
		// broadcast loop is running.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onActiveVideoChanged();
		}
	}

	@Override
	public void onAudioStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAudioStatusChanged();
		}
	}

	@Override
	public void onAudioStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAudioStatusChanged(statusMgr);
		}
	}

	@Override
	public void onVideoStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoStatusChanged();
		}
	}

	@Override
	public void onVideoStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoStatusChanged(statusMgr);
		}
	}

	@Override
	public void onNetworkStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkStatusChanged();
		}
	}

	@Override
	public void onNetworkStatusChanged(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkStatusChanged(statusMgr);
		}
	}

	@Override
	public void onVideoFocusModeWhitelistChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onVideoFocusModeWhitelistChanged();
		}
	}

	@Override
	public void onNetworkRestrictionModeChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNetworkRestrictionModeChanged();
		}
	}

	@Override
	public void onBeforeSwitchCamera() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onBeforeSwitchCamera();
		}
	}

	@Override
	public void onAfterSwitchCamera() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAfterSwitchCamera();
		}
	}

	@Override
	public void onAvatarPermissionChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAvatarPermissionChanged();
		}
	}

	@Override
	public void onPictureReady() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onPictureReady();
		}
	}

	@Override
	public void onPictureReady(@NonNull UserStatus statusMgr) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onPictureReady(statusMgr);
		}
	}

	@Override
	public void onNameTagChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNameTagChanged(info);
		}
	}

	@Override
	public void onNameChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onNameChanged(info);
		}
	}

	@Override
	public void onAttentionWhitelistChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onAttentionWhitelistChanged();
		}
	}

	@Override
	public void onSpotlightStatusChanged() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onSpotlightStatusChanged();
		}
	}

	@Override
	public void onSkintoneChanged(@NonNull UserInfo info) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onSkintoneChanged(info);
		}
	}

	/**
	 * Host geometry goes to each child unchanged; the base extension only logs it unless a
	 * subclass overrides.
	 */
	@Override
	public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onHostUnitPositionChanged(oldLeft, oldTop, newLeft, newTop);
		}
	}

	@Override
	public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.onHostUnitSizeChanged(oldWidth, oldHeight, newWidth, newHeight);
		}
	}

	/**
	 * Called from ZmBaseRenderUnitExtension.onMySizeChanged for children added through addChild;
	 * subclasses override to react to the new child size.
	 */
	protected void onChildSizeChange(@NonNull IZmRenderUnitExtension child,
			int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, "onChildSizeChange() called with: child = [" + child + "], oldWidth = ["
				+ oldWidth + "], oldHeight = [" + oldHeight + "], newWidth = ["
				+ newWidth + "], newHeight = [" + newHeight + "]");
	}

	@Override
	public void checkStartExtension() {
		// Each child decides whether to start; the base extension only logs.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkStartExtension();
		}
	}

	@Override
	public void checkStopExtension() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkStopExtension();
		}
	}

	@Override
	public void checkUpdateExtension() {
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.checkUpdateExtension();
		}
	}

	@Override
	public void setHostUnit(@NonNull IZmRenderUnit hostUnit) {
		// Stored before the loop so addChild can pass the same host to children added afterwards.
		mHostUnit = hostUnit;
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.setHostUnit(mHostUnit);
		}
	}

	@Override
	public void appendAccText(@NonNull StringBuilder accAggregator) {
		// All children append to one shared builder, so the combined text follows the set order.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.appendAccText(accAggregator);
		}
	}

	@Override
	public void doRenderOperations(@NonNull List<RenderOperation> opCache) {
		// Every child receives the same opCache list, in set order.
		for (IZmRenderUnitExtension child : mChildrenSet) {
			child.doRenderOperations(opCache);
		}
	}
}
