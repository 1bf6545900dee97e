/*
 * Tests the extension plumbing of render units. Ext writes each callback it gets into the shared
 * log as "layer:method[args]", Group is a minimal extension group that logs child size changes,
 * and CameraUnit's startRunning only sets render info 42 and the running flag. The fire helper
 * calls, by reflection, every IZmRenderUnitExtension method whose name matches a pattern on a
 * group or unit, and builds the log expected from children at layers 1 and 2. The tests cover
 * dispatch order, host and parent wiring, accessibility text, render operations, size observation,
 * the extension-disabled switch and camera rotation.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.module.ConfModuleMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

/** Jobs 1-4: a group, extensions and a camera unit written as their authors would. */
@RunWith(RobolectricTestRunner.class)
public class ZmRenderUnitTest {
	/**
	 * An instance field, so each test method starts with an empty log; every Ext and the Group
	 * write to it.
	 */
	final List<String> log = new ArrayList<>();

	class Ext extends ZmBaseRenderUnitExtension {
		/**
		 * Each Ext adds its own operation, so the order of the collected operations shows which
		 * child contributed and when.
		 */
		final RenderOperation op = new RenderOperation();

		Ext(int layer) { super(layer); }

		void rec(Object... args) {
			// Skipping rec's own frame yields the name of the callback that called it, so each
			// override only passes its arguments.
			String name = StackWalker.getInstance().walk(s -> s.skip(1).findFirst()).get().getMethodName();
			log.add(getLayerIndex() + ":" + name + Arrays.asList(args));
		}

		public void onActiveVideoChanged() { rec(); }
		public void onAudioStatusChanged() { rec(); }
		public void onAudioStatusChanged(@NonNull UserStatus s) { rec(s); }
		public void onVideoStatusChanged() { rec(); }
		public void onVideoStatusChanged(@NonNull UserStatus s) { rec(s); }
		public void onNetworkStatusChanged() { rec(); }
		public void onNetworkStatusChanged(@NonNull UserStatus s) { rec(s); }
		public void onVideoFocusModeWhitelistChanged() { rec(); }
		public void onNetworkRestrictionModeChanged() { rec(); }
		public void onBeforeSwitchCamera() { rec(); }
		public void onAfterSwitchCamera() { rec(); }
		public void onAvatarPermissionChanged() { rec(); }
		public void onPictureReady() { rec(); }
		public void onPictureReady(@NonNull UserStatus s) { rec(s); }
		public void onNameTagChanged(@NonNull UserInfo i) { rec(i); }
		public void onNameChanged(@NonNull UserInfo i) { rec(i); }
		public void onAttentionWhitelistChanged() { rec(); }
		public void onSpotlightStatusChanged() { rec(); }
		public void onSkintoneChanged(@NonNull UserInfo i) { rec(i); }
		public void onHostUnitPositionChanged(int a, int b, int c, int d) { rec(a, b, c, d); }
		public void onHostUnitSizeChanged(int a, int b, int c, int d) { rec(a, b, c, d); }
		public void checkStartExtension() { rec(); }
		public void checkStopExtension() { rec(); }
		public void checkUpdateExtension() { rec(); }
		/**
		 * Appending the layer index makes the collected text show child order, such as "123".
		 */
		public void appendAccText(@NonNull StringBuilder sb) { sb.append(getLayerIndex()); }
		public void doRenderOperations(@NonNull List<RenderOperation> ops) { ops.add(op); }
	}

	class Group extends ZmBaseRenderUnitExtensionGroup {
		public int getLayerIndex() { return 0; }
		public int getExtensionWidth() { return 0; }
		public int getExtensionHeight() { return 0; }

		/**
		 * Logs the layer, then ow x oh, then nw x nh; the size test expects "1:0x0>120x40" and
		 * later "1:120x40>0x0".
		 */
		protected void onChildSizeChange(@NonNull IZmRenderUnitExtension child, int ow, int oh, int nw, int nh) {
			log.add(child.getLayerIndex() + ":" + ow + "x" + oh + ">" + nw + "x" + nh);
		}
	}

	static class CameraUnit extends ZmCameraSubscribingRenderUnit {
		CameraUnit() { super(false, 0, 640, 360); }

		public boolean startRunning(@NonNull String target) {
			// Forty-two is the render info under which the rotation test later reads the forwarded
			// rotation.
			mRenderInfo = 42;
			mRunning = true;
			return true;
		}
	}

	/** Calls on target every event the extension interface names matching filter; returns the log expected from layers 1 and 2. */
	List<String> fire(Object target, String filter) throws Exception {
		// One status holding a single user, shared by every event that takes a UserStatus.
		UserStatus status = new UserStatus(Collections.singletonList(new UserInfo(1, 7)));
		List<String> expected = new ArrayList<>();
		for (Method m : IZmRenderUnitExtension.class.getMethods()) {
			if (!m.getName().matches(filter)) continue;
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; i < args.length; i++) {
				// Int parameters get their position plus one, so a four-int event is called and
				// logged as [1, 2, 3, 4]; other parameters get the shared status or a new
				// UserInfo(1, 7).
				args[i] = types[i] == int.class ? (Object) (i + 1) : types[i] == UserStatus.class ? status : new UserInfo(1, 7);
			}
			// The method is looked up on the target's own class with the exact parameter types,
			// and the same argument objects go into the expected line, so both log strings match.
			target.getClass().getMethod(m.getName(), types).invoke(target, args);
			// For every event, layer 1 is expected before layer 2, whatever order the children
			// were added in.
			expected.add("1:" + m.getName() + Arrays.asList(args));
			expected.add("2:" + m.getName() + Arrays.asList(args));
		}
		return expected;
	}

	@Test
	public void groupDispatchesToChildrenInLayerOrder() throws Exception {
		Group group = new Group();
		Ext two = new Ext(2), one = new Ext(1);
		group.addChild(two);
		group.addChild(one);
		// A second child at layer 1: fire expects one "1:" line per event, and the accessibility
		// text and operations below leave it out, so the group keeps only the first child for a
		// layer.
		group.addChild(new Ext(1));
		// The filter leaves out appendAccText, doRenderOperations and the getters, which are
		// checked separately below.
		assertEquals(fire(group, "on.*|check.*"), log);

		CameraUnit unit = new CameraUnit();
		// Setting the host reaches children already added, and a child added later gets both host
		// and parent on addChild.
		group.setHostUnit(unit);
		assertSame(unit, one.mHostUnit);
		assertSame(unit, two.mHostUnit);
		Ext three = new Ext(3);
		group.addChild(three);
		assertSame(unit, three.mHostUnit);
		assertSame(group, three.mParent);

		StringBuilder acc = new StringBuilder();
		group.appendAccText(acc);
		// "123" shows appendAccText walks children in ascending layer order.
		assertEquals("123", acc.toString());
		List<RenderOperation> ops = new ArrayList<>();
		group.doRenderOperations(ops);
		// Operations are collected in the same layer order, one per child.
		assertEquals(Arrays.asList(one.op, two.op, three.op), ops);
	}

	@Test
	public void extensionReportsItsSizeToTheGroup() {
		// A real activity lets the panel go through layout, which the size observer depends on.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout panel = new FrameLayout(activity);
		Group group = new Group();
		Ext ext = new Ext(1);
		group.addChild(ext);
		activity.setContentView(panel, new ViewGroup.LayoutParams(120, 40));
		ext.observeExtensionSize(panel);
		// Idling runs the pending layout; the second layout at the same size adds nothing, so only
		// a changed size is reported.
		shadowOf(Looper.getMainLooper()).idle();
		panel.requestLayout();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList("1:0x0>120x40"), log);

		// Once observation stops, resizing the panel to 60x20 reports nothing.
		ext.stopObserveExtensionSize(panel);
		panel.setLayoutParams(new FrameLayout.LayoutParams(60, 20));
		shadowOf(Looper.getMainLooper()).idle();
		ext.clearExtensionSize();
		// Clearing reports the drop to 0x0 once; the repeat call logs nothing because the size is
		// already zero.
		ext.clearExtensionSize();
		assertEquals(Arrays.asList("1:0x0>120x40", "1:120x40>0x0"), log);

		assertTrue(ext.allowShowExtension());
		// The disable switch lives on a singleton, so finally restores it for the other tests.
		ConfModuleMgr.getInstance().setExtensionDisabled(true);
		try {
			assertFalse(ext.allowShowExtension());
		} finally {
			ConfModuleMgr.getInstance().setExtensionDisabled(false);
		}
	}

	@Test
	public void unitHandsEventsToItsExtensions() throws Exception {
		CameraUnit unit = new CameraUnit();
		unit.addExtension(new Ext(2));
		unit.addExtension(new Ext(1));
		// The pattern skips the onHost size and position events and the check calls; the check
		// calls are driven below through startOrStopExtensions.
		List<String> expected = fire(unit, "on(?!Host).*");
		// True gives each extension checkStartExtension and false gives checkStopExtension, both
		// in layer order.
		unit.startOrStopExtensions(true);
		unit.startOrStopExtensions(false);
		expected.addAll(Arrays.asList("1:checkStartExtension[]", "2:checkStartExtension[]",
				"1:checkStopExtension[]", "2:checkStopExtension[]"));
		assertEquals(expected, log);
	}

	@Test
	public void cameraUnitForwardsRotationOnlyWhileRunning() {
		CameraUnit unit = new CameraUnit();
		// Before startRunning the unit is not running, so the rotation is not recorded for render
		// info 0.
		unit.onMyVideoRotationChanged(180);
		assertNull(ConfInstanceMgr.getInstance().getConfContext().getVideoObj().getDeviceRotation(0));
		unit.startRunning("camera");
		unit.onMyVideoRotationChanged(90);
		// After startRunning sets render info 42 and the running flag, the rotation is recorded
		// under 42.
		assertEquals(Integer.valueOf(90), ConfInstanceMgr.getInstance().getConfContext().getVideoObj().getDeviceRotation(42));
	}
}
