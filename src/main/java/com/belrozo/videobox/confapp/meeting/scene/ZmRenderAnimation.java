/*
 * Plays a looping frame animation into one VideoUnit slot given by animIndex. Frames come from
 * ZmRenderAnimationDataCache through setPredefinedAnim, and setFPS fixes the minimum gap between
 * frames. The caller must call run repeatedly; each call past the frame duration submits the next
 * ready frame at mAnimPos. terminate removes the slot's animation from the video unit.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.VideoUnit;

import java.util.ArrayList;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmRenderAnimation {

	private static final String TAG = "ZmRenderAnimation";

	@NonNull
	private VideoUnit mVideoUnit;

	private int mFPS;

	private int mFrameDuration;

	@NonNull
	private ArrayList<ZmRenderAnimationFrame> mData = new ArrayList<>();

	private int mCurrentFrameIndex;

	@NonNull
	private Rect mAnimPos = new Rect();

	private int mAnimIndex;

	public ZmRenderAnimation(@NonNull VideoUnit videoUnit, int animIndex) {
		mVideoUnit = videoUnit;
		mAnimIndex = animIndex;
	}

	public void setPredefinedAnim(@NonNull ZmRenderAnimationDataCache.Anim anim) {
		// getAnimationData returns the cached list itself, so this animation reads the same list
		// the cache holds.
		mData = ZmRenderAnimationDataCache.getInstance().getAnimationData(anim);
	}

	public void setFPS(int animFPS) {
		mFPS = animFPS;
		// Integer division: 30 fps gives 33 ms; above 1000 fps gives 0 and no throttling; 0 throws
		// ArithmeticException.
		mFrameDuration = 1000 / animFPS;
	}

	public void setAnimPos(@NonNull Rect animPos) {
		// The Rect is stored by reference, so later edits by the caller move subsequent frames.
		mAnimPos = animPos;
	}

	private long mLastRunTime;

	/**
	 * 按帧时长节流，循环提交下一帧给VideoUnit渲染
	 */
	public void run() {
		long curTime = System.currentTimeMillis();
		// mLastRunTime starts at 0, so the first call always passes this check; mFrameDuration is
		// 0 until setFPS, so every call advances.
		if (curTime - mLastRunTime < mFrameDuration) {
			return;
		}
		if (mData.isEmpty()) {
			return;
		}
		// Wraps to loop: with 8 frames, index 8 resets to 0.
		if (mCurrentFrameIndex >= mData.size()) {
			mCurrentFrameIndex = 0;
		}
		ZmRenderAnimationFrame curFrame = mData.get(mCurrentFrameIndex++);
		if (curFrame == null) {
			ZmExceptionDumpUtils.throwNullPointException("ZmRenderAnimation.run: frame is null!");
			return;
		}
		// A frame that is not ready still uses up its index and time slot, so the loop keeps pace
		// by skipping it.
		if (curFrame.isDataReady()) {
			mVideoUnit.addRenderAnimationFrame(mAnimIndex, mAnimPos, curFrame.getIdentifier());
		} else {
			ZMLog.d(TAG, "frame isn't ready, ignore it");
		}
		// Not updated on the early returns, so an empty list leaves the timer untouched.
		mLastRunTime = curTime;
	}

	public void terminate() {
		mVideoUnit.removeRenderAnimation(mAnimIndex);
	}
}
