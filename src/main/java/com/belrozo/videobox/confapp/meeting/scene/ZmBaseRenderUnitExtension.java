/*
 * Base class for extensions drawn on a render unit. It keeps a layer index fixed at construction,
 * a host unit set later, and an optional parent group. It tracks its own panel size with a global
 * layout listener. When the measured size differs, onMySizeChanged forwards the change to the
 * parent's onChildSizeChange. Most lifecycle callbacks only log, and doRenderOperations and
 * appendAccText do nothing, so subclasses supply behaviour. Each observeExtensionSize call needs a
 * matching stopObserveExtensionSize on the same panel to remove the listener.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.module.ConfModuleMgr;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.proguard.RenderOperation;

/**
 * 1. 配合{@link IZmRenderUnit}使用
 * 2. 实现基础的Extension框架：
 * <ul>
 * <li>子类通过构造函数传入layerIndex</li>
 * <li>已实现{@link #getLayerIndex()}和{@link #setHostUnit(IZmRenderUnit)}接口</li>
 * <li>{@link #appendAccText(StringBuilder)}和{@link #doRenderOperations(List)}默认为空，由子类实现</li>
 * </ul>
 * 3. 部分回调在基类中只打印日志，子类根据需要重写这些方法即可
 */

public abstract class ZmBaseRenderUnitExtension implements IZmRenderUnitExtension {

	private static final String TAG = "ZmBaseRenderUnitExtension";

	/**
	 * Fixed by the constructor; returned by getLayerIndex and shown in toString.
	 */
	private int mLayerIndex;

	@Nullable
	protected IZmRenderUnit mHostUnit;

	/**
	 * Set only through setParent, which the group's addChild calls; while null, size changes reach
	 * no one.
	 */
	@Nullable
	protected ZmBaseRenderUnitExtensionGroup mParent;

	/**
	 * Last size measured by the layout listener; 0 before the first layout and after
	 * clearExtensionSize.
	 */
	private int mExtensionWidth;

	private int mExtensionHeight;

	public ZmBaseRenderUnitExtension(int layerIndex) {
		mLayerIndex = layerIndex;
	}

	@Override
	public int getLayerIndex() {
		return mLayerIndex;
	}

	@Override
	public void setHostUnit(@NonNull IZmRenderUnit hostUnit) {
		mHostUnit = hostUnit;
	}

	protected void setParent(@NonNull ZmBaseRenderUnitExtensionGroup parent) {
		mParent = parent;
	}

	/**
	 * Returns false whenever ConfModuleMgr reports extensions disabled.
	 */
	protected boolean allowShowExtension() {
		ZMLog.d(TAG, "allowShowExtension() called");
		return !ConfModuleMgr.getInstance().isExtensionDisabled();
	}

	@Override
	public void onHostUnitPositionChanged(int oldLeft, int oldTop, int newLeft, int newTop) {
		ZMLog.d(TAG, "onHostUnitPositionChanged() called with: oldLeft = [" + oldLeft + "], oldTop = ["
				+ oldTop + "], newLeft = [" + newLeft + "], newTop = [" + newTop + "]");
	}

	@Override
	public void onHostUnitSizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, getClass().getSimpleName() + "->checkUpdateExtensionSize() called with: oldWidth ="
				+ " [" + oldWidth + "], oldHeight = [" + oldHeight + "], newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
	}

	/**
	 * Reached from the layout listener and clearExtensionSize only when the size really changed;
	 * an override must call super or the parent group stops hearing about size changes.
	 */
	protected void onMySizeChanged(int oldWidth, int oldHeight, int newWidth, int newHeight) {
		ZMLog.d(TAG, "onMySizeChanged() called with: oldWidth = [" + oldWidth + "], oldHeight ="
				+ " [" + oldHeight + "], newWidth = [" + newWidth + "], newHeight = [" + newHeight + "]");
		if (mParent != null) {
			mParent.onChildSizeChange(this, oldWidth, oldHeight, newWidth, newHeight);
		}
	}

	@Override
	public int getExtensionWidth() {
		return mExtensionWidth;
	}

	@Override
	public int getExtensionHeight() {
		return mExtensionHeight;
	}

	protected void clearExtensionSize() {
		int oldWidth = mExtensionWidth;
		int oldHeight = mExtensionHeight;
		mExtensionWidth = 0;
		mExtensionHeight = 0;
		// Reports only a real change: from 0x0 nothing is reported, from 120x40 the call is
		// onMySizeChanged(120, 40, 0, 0).
		if (oldWidth != 0 || oldHeight != 0) {
			onMySizeChanged(oldWidth, oldHeight, 0, 0);
		}
	}

	@Override
	public void checkStartExtension() {
		ZMLog.d(TAG, getClass().getSimpleName() + "->checkStartExtension() called");
	}

	@Override
	public void checkStopExtension() {
		ZMLog.d(TAG, getClass().getSimpleName() + "->checkStopExtension() called");
	}

	@Override
	public void checkUpdateExtension() {
		ZMLog.d(TAG, getClass().getSimpleName() + "->checkUpdateExtension() called");
	}

	@Override
	public void doRenderOperations(@NonNull List<RenderOperation> opCache) {

	}

	@Nullable
	protected FrameLayout getUnitCover() {
		// Null until setHostUnit has been called.
		return mHostUnit == null ? null : mHostUnit.getCover();
	}

	/**
	 * 监听panel的布局变化，尺寸改变时回调{@link #onMySizeChanged(int, int, int, int)}
	 */
	protected void observeExtensionSize(@NonNull View panel) {
		// Only one listener is registered at a time; a later call, even with another panel, is
		// ignored while one exists, and the listener keeps reading the first panel.
		if (mLayoutListener == null) {
			mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					int oldWidth = mExtensionWidth;
					int oldHeight = mExtensionHeight;
					mExtensionWidth = panel.getWidth();
					mExtensionHeight = panel.getHeight();
					// Layout passes that keep the same size are silent; going from 0x0 to 200x60
					// reports once.
					if (oldWidth != mExtensionWidth || oldHeight != mExtensionHeight) {
						onMySizeChanged(oldWidth, oldHeight, mExtensionWidth, mExtensionHeight);
					}
				}
			};
			panel.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
		}
	}

	/**
	 * Non-null exactly while a listener is registered by observeExtensionSize.
	 */
	@Nullable
	private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

	/**
	 * Pass the same panel given to observeExtensionSize, since removal uses this panel's observer
	 * while the field is cleared either way.
	 */
	protected void stopObserveExtensionSize(@NonNull View panel) {
		if (mLayoutListener != null) {
			panel.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
			mLayoutListener = null;
		}
	}

	@Override
	public void appendAccText(@NonNull StringBuilder accAggregator) {

	}

	@NonNull
	@Override
	public String toString() {
		// Produces text such as "Foo{mLayerIndex=2}", using the runtime subclass name.
		return getClass().getSimpleName() + "{" +
				"mLayerIndex=" + mLayerIndex +
				'}';
	}
}
