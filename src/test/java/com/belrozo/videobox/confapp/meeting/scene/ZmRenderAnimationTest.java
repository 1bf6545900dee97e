/*
 * Checks that ZmRenderAnimationDataCache loads each Anim's frames once, registers each frame's
 * image with ZmNativeUIMgr under its own identifier, and returns the same list until that Anim or
 * the whole cache is cleared. It then checks that ZmRenderAnimation, stepped by calling run() by
 * hand, hands only ready frames to a VideoUnit at the set position, limits output to its FPS, and
 * removes its frames on terminate. Both tests use the cache singleton and clear it first, so lists
 * left by one test do not reach the other.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import static org.junit.Assert.*;

import android.graphics.Rect;

import androidx.preference.PreferenceManager;

import com.belrozo.videobox.confapp.VideoUnit;
import com.belrozo.videobox.confapp.ZmNativeUIMgr;
import com.belrozo.videobox.confapp.meeting.scene.ZmRenderAnimationDataCache.Anim;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import us.zoom.videomeetings.R;

/** Jobs 5 and 6: the animation frame cache and the animation run by the renderer. */
@RunWith(RobolectricTestRunner.class)
public class ZmRenderAnimationTest {
	/**
	 * Process-wide singleton, so its lists outlive a single test; each test starts with
	 * clearAllCache.
	 */
	final ZmRenderAnimationDataCache cache = ZmRenderAnimationDataCache.getInstance();

	/**
	 * Every frame must be ready and have image data under its identifier, and the set size equal
	 * to the list size shows that no two frames share an identifier.
	 */
	void assertSavedAndReady(List<ZmRenderAnimationFrame> frames) {
		HashSet<String> ids = new HashSet<>();
		for (ZmRenderAnimationFrame frame : frames) {
			assertTrue(frame.isDataReady());
			assertNotNull(ZmNativeUIMgr.getInstance().getImageData(frame.getIdentifier()));
			ids.add(frame.getIdentifier());
		}
		assertEquals(frames.size(), ids.size());
	}

	@Test
	public void cacheLoadsAndKeepsFrames() {
		cache.clearAllCache();
		List<ZmRenderAnimationFrame> audio = cache.getAnimationData(Anim.audio_connecting);
		assertEquals(8, audio.size());
		assertSavedAndReady(audio);
		// The same instance on a second call shows the cache returns its stored list instead of
		// loading again.
		assertSame(audio, cache.getAnimationData(Anim.audio_connecting));

		// The skin tone is written, with a synchronous commit, before the clap frames load; the
		// identifier check below ties frame 0 to the resource for tone 3.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("SKIN_TONE_INDEX", 3).commit();
		List<ZmRenderAnimationFrame> clap = cache.getAnimationData(Anim.emoji_clap);
		assertTrue(clap.size() > 1 && clap.size() <= 20);
		assertSavedAndReady(clap);
		assertEquals("emoji_clap_" + R.raw.zm_reaction_clap_3 + "_0", clap.get(0).getIdentifier());

		// Clearing one Anim reloads only that one: audio gets a new list while the clap list is
		// kept.
		cache.clearCache(Anim.audio_connecting);
		assertNotSame(audio, cache.getAnimationData(Anim.audio_connecting));
		assertSame(clap, cache.getAnimationData(Anim.emoji_clap));
		cache.clearAllCache();
		assertNotSame(clap, cache.getAnimationData(Anim.emoji_clap));
	}

	@Test
	public void animationHandsReadyFramesToTheVideoUnit() {
		cache.clearAllCache();
		List<ZmRenderAnimationFrame> frames = cache.getAnimationData(Anim.audio_connecting);
		// A frame marked not ready is passed over by the animation.
		frames.get(1).setDataReady(false);
		VideoUnit videoUnit = new VideoUnit();
		Rect pos = new Rect(10, 20, 34, 44);
		// Frames handed over are read back from the VideoUnit by this same number, 1 here and 2
		// for the slow animation below.
		ZmRenderAnimation loop = new ZmRenderAnimation(videoUnit, 1);
		loop.setPredefinedAnim(Anim.audio_connecting);
		loop.setAnimPos(pos);
		List<String> expected = new ArrayList<>();
		// Trace of nine runs over eight frames: runs 1 to 8 step through frames 0 to 7, the run
		// that reaches frame 1 hands over nothing, and run 9 wraps to frame 0, giving eight shown
		// frames.
		for (int i : new int[]{0, 2, 3, 4, 5, 6, 7, 0}) {
			expected.add(frames.get(i).getIdentifier());
		}
		for (int i = 0; i < 9; i++) {
			loop.run();
		}
		List<String> shown = new ArrayList<>();
		for (VideoUnit.RenderAnimationFrame frame : videoUnit.getRenderAnimationFrames(1)) {
			assertEquals(pos, frame.pos);
			shown.add(frame.imageId);
		}
		assertEquals(expected, shown);

		ZmRenderAnimation slow = new ZmRenderAnimation(videoUnit, 2);
		slow.setPredefinedAnim(Anim.audio_connecting);
		// At one frame per second, a second run straight after the first hands over nothing, so
		// only one frame is recorded.
		slow.setFPS(1);
		slow.run();
		slow.run();
		assertEquals(1, videoUnit.getRenderAnimationFrames(2).size());

		// Terminating removes only the frames stored under 1; the slow animation's frame under 2
		// stays.
		loop.terminate();
		assertTrue(videoUnit.getRenderAnimationFrames(1).isEmpty());
		assertEquals(1, videoUnit.getRenderAnimationFrames(2).size());
		// Frame 1 was left marked not ready, so the cache is cleared before other tests use it.
		cache.clearAllCache();
	}
}
