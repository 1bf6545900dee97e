/*
 * Process-wide singleton that builds frame lists for predefined animations and caches them by
 * Anim. The audio-connecting animation comes from eight drawables, and emoji animations come from
 * Lottie raw resources sampled to at most 20 frames. Each frame is a drawable drawn into an
 * ARGB_8888 bitmap, passed to ZmNativeUIMgr.saveImageData under the frame's identifier, then
 * recycled; the frame records whether the save succeeded. Cached lists are handed out by
 * reference. clearCache and clearAllCache drop entries so the next request loads them again.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class ZmRenderAnimationDataCache {

	private static final String TAG = "ZmRenderAnimationDataCache";

	/**
	 * Created eagerly when the class loads.
	 */
	private static ZmRenderAnimationDataCache mInstance = new ZmRenderAnimationDataCache();

	public enum Anim {
		/**
		 * 音频连接动画
		 */
		audio_connecting,
		/**
		 * 掌声
		 */
		emoji_clap,
		/**
		 * 拇指
		 */
		emoji_thumbsup,
		/**
		 * 爱心
		 */
		emoji_heart,
		/**
		 * 笑哭
		 */
		emoji_joy,
		/**
		 * 张嘴
		 */
		emoji_openmouth,
		/**
		 * 拉炮
		 */
		emoji_tada,
	}

	@NonNull
	private HashMap<Anim, ArrayList<ZmRenderAnimationFrame>> mAnimDataCache = new HashMap<>();

	@NonNull
	public static ZmRenderAnimationDataCache getInstance() {
		return mInstance;
	}

	private ZmRenderAnimationDataCache() {
	}

	public void clearAllCache() {
		mAnimDataCache.clear();
	}

	public void clearCache(@NonNull Anim anim) {
		mAnimDataCache.remove(anim);
	}

	/**
	 * The frame is built from id and frameIndex, and its identifier is the key under which the
	 * pixels are saved natively.
	 */
	private ZmRenderAnimationFrame getFrameFromDrawable(@NonNull String id, @NonNull Drawable drawable,
			int frameIndex) {
		ZmRenderAnimationFrame frame = new ZmRenderAnimationFrame(id, frameIndex);
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = null;
		// If drawing or saving throws, the exception is swallowed and the frame is returned
		// without setDataReady being called; createBitmap throws when a drawable reports a
		// non-positive intrinsic size.
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
			boolean saveResult = ZmNativeUIMgr.getInstance().saveImageData(frame.getIdentifier(), bitmap);
			frame.setDataReady(saveResult);
			if (!saveResult) {
				ZMLog.w(TAG, "getFrameFromDrawable() saveImageData failed:"
						+ " name = [" + id + "], drawable = [" + drawable
						+ "], frameIndex = [" + frameIndex + "]");
			}
		} catch (Exception e) {
			// Ignore
		} finally {
			// Recycled on every path, including a failed or throwing save.
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return frame;
	}

	/**
	 * 音频连接动画的帧资源
	 */
	@NonNull
	private static final int[] AUDIO_CONNECTING_RES = new int[]{
			R.drawable.ic_audio_connect_status_0, R.drawable.ic_audio_connect_status_1,
			R.drawable.ic_audio_connect_status_2, R.drawable.ic_audio_connect_status_3,
			R.drawable.ic_audio_connect_status_4, R.drawable.ic_audio_connect_status_5,
			R.drawable.ic_audio_connect_status_6, R.drawable.ic_audio_connect_status_7};

	/**
	 * 从lottie动画中取帧，帧数超过maxFrameCount时按进度均匀采样
	 */
	@NonNull
	public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(@NonNull String id,
			@NonNull LottieDrawable lottieDrawable, int maxFrameCount) {
		ArrayList<ZmRenderAnimationFrame> ret = new ArrayList<>();
		// Frame bounds are truncated to int; with a minimum frame of 0 and a maximum of 59,
		// frameCount is 60, which exceeds a cap of 20 and triggers sampling.
		int fromFrame = (int) lottieDrawable.getMinFrame();
		int endFrame = (int) lottieDrawable.getMaxFrame();
		int frameCount = endFrame - fromFrame + 1;
		if (frameCount <= maxFrameCount) {
			// Under the cap, every frame from the minimum to the maximum is rendered, with j
			// renumbering them from 0.
			for (int i = fromFrame, j = 0; i <= endFrame; i++, j++) {
				lottieDrawable.setFrame(i);
				ret.add(getFrameFromDrawable(id, lottieDrawable, j));
			}
		} else {
			if (maxFrameCount > 1) {
				float progress = 0;
				// With a cap of 20, offset is 1/19, so progress steps 0, about 0.053, and so on
				// toward 1.0, spreading samples from start to end.
				float offset = 1.0f / (maxFrameCount - 1);
				for (int i = 0; progress <= 1.0f; progress += offset, i++) {
					lottieDrawable.setProgress(progress);
					ret.add(getFrameFromDrawable(id, lottieDrawable, i));
				}
			} else if (maxFrameCount == 1) {
				lottieDrawable.setFrame(fromFrame);
				ret.add(getFrameFromDrawable(id, lottieDrawable, 0));
			}
		}
		return ret;
	}

	@NonNull
	private ArrayList<ZmRenderAnimationFrame> loadLottieEmoji(@NonNull String id, int emojiType) {
		Context context = VideoBoxApplication.getNonNullInstance();
		// Skin tone is read at load time, so a cached emoji keeps that tone until its entry is
		// cleared.
		int skinToneIndex = AppUtil.getSkinToneIndex();
		int lottieResId = ZmEmojiReactionMgr.getInstance().getEmojiDrawableCtrl()
				.getNormalVideoReactionAnimation(emojiType, skinToneIndex);
		LottieDrawable lottieDrawable = new LottieDrawable();
		lottieDrawable.setComposition(LottieCompositionFactory.fromRawResSync(context, lottieResId).getValue());
		// Appending the resource id gives each skin-tone variant distinct frame identifiers; 20 is
		// the frame cap.
		return loadDataWithoutCache(id + "_" + lottieResId, lottieDrawable, 20);
	}

	@NonNull
	public ArrayList<ZmRenderAnimationFrame> getAnimationData(@NonNull Anim animType) {
		ArrayList<ZmRenderAnimationFrame> ret = mAnimDataCache.get(animType);
		if (ret == null) {
			// 缓存未命中
			ZMLog.d(TAG, "getAnimationData(), fist-time use, need to load: anim = [" + animType + "]");
			long startTime = System.currentTimeMillis();
			switch (animType) {
				case audio_connecting:
					// Uses the int[] overload to render each drawable in AUDIO_CONNECTING_RES.
					ret = loadDataWithoutCache(animType.name(), AUDIO_CONNECTING_RES);
					break;
				case emoji_clap:
					// Each emoji Anim passes its own fixed type number to
					// getNormalVideoReactionAnimation.
					ret = loadLottieEmoji(animType.name(), 1);
					break;
				case emoji_thumbsup:
					ret = loadLottieEmoji(animType.name(), 2);
					break;
				case emoji_heart:
					ret = loadLottieEmoji(animType.name(), 3);
					break;
				case emoji_joy:
					ret = loadLottieEmoji(animType.name(), 4);
					break;
				case emoji_openmouth:
					ret = loadLottieEmoji(animType.name(), 5);
					break;
				case emoji_tada:
					ret = loadLottieEmoji(animType.name(), 6);
					break;
			}
			// Logs elapsed milliseconds when startTime is positive.
			ZMLog.d(TAG, "load success: execTime = [" + (startTime > 0 ?
					System.currentTimeMillis() - startTime : startTime) + "]");
			// Stored even when empty or when no frame saved, so a failed load is not retried until
			// its entry is cleared.
			mAnimDataCache.put(animType, ret);
		}
		return ret;
	}

	@NonNull
	public ArrayList<ZmRenderAnimationFrame> loadDataWithoutCache(@NonNull String id,
			@NonNull int[] resList) {
		ArrayList<ZmRenderAnimationFrame> ret = new ArrayList<>();
		int frameIndex = 0;
		for (int resId : resList) {
			Drawable drawable = ResourcesCompat.getDrawable(VideoBoxApplication.getNonNullInstance().getResources(),
					resId, null);
			// Missing drawables are skipped without using up an index, so frame indices stay
			// contiguous.
			if (drawable != null) {
				ret.add(getFrameFromDrawable(id, drawable, frameIndex++));
			}
		}
		return ret;
	}
}
