/*
 * Tests the ZmActivityLifecycleMgr singleton by rebuilding it before each test and recording what
 * it tells an IProcessStateImpl, a dynamic proxy that logs method names, and a UI-state listener.
 * One test follows two activities through foreground, a touch, a pause with its delayed background
 * report, and stop. Another checks the three forms of finishAllActivity, and the last checks that
 * the ZmActivityUtils start helpers report to the manager, refuse a blacklisted source and fail on
 * an intent with no target.
 */
package us.zoom.androidlib.app.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.VideoBoxApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmActivityUtils;

@RunWith(RobolectricTestRunner.class)
public class ZmActivityLifecycleMgrTest {
    /**
     * Empty subclasses, so the manager sees activities of three different class names.
     */
    public static class B extends ZMActivity {}
    public static class C extends ZMActivity {}

    private final List<String> log = new ArrayList<>();
    private ZmActivityLifecycleMgr mgr;
    private Application app;

    @Before
    public void freshProcess() throws Exception {
        // The manager is a process-wide singleton; start each test as a new process would.
        app = VideoBoxApplication.getNonNullInstance();
        // The old manager is unregistered and mInstance nulled by reflection, so the next
        // getInstance call builds a fresh manager with no activities left over.
        app.unregisterActivityLifecycleCallbacks(ZmActivityLifecycleMgr.getInstance());
        java.lang.reflect.Field f = ZmActivityLifecycleMgr.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        app.onCreate();
        mgr = ZmActivityLifecycleMgr.getInstance();
        // Every call on the proxy logs its name; the handler returns the boolean from log.add.
        mgr.setProcessStateImpl((IProcessStateImpl) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IProcessStateImpl.class},
                (p, m, a) -> log.add(m.getName())));
        mgr.addUIStateListener(new IUIStateListener() {
            public void onUIMoveToForegroundInStable(Activity activity) { log.add("uiFront"); }
            public void onUIMoveToBackgroundInStable() { log.add("uiBack"); }
        });
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void followsActivitiesAndNotifies() {
        ActivityController<ZMActivity> a = Robolectric.buildActivity(ZMActivity.class).setup();
        // The first resumed activity moves the process to the front and gives one UI foreground
        // report.
        assertEquals(Arrays.asList("onProcessMoveToFront", "notifyMoveToFrontInStable", "uiFront"), log);
        // A pauses before b starts and stops after, the normal handover order; idling past the
        // delay shows that the handover gives no uiBack.
        a.pause();
        ActivityController<B> b = Robolectric.buildActivity(B.class).setup();
        a.stop();
        idle(1000);
        assertSame(b.get(), mgr.getTopActivity());
        assertSame(b.get(), mgr.getActiveActivity());
        // A stopped activity can still be found by its class name.
        assertSame(a.get(), mgr.getActivity(ZMActivity.class.getName()));
        assertFalse(log.contains("uiBack"));
        assertTrue(mgr.isAtFront());

        log.clear();
        // A touch on b reaches the manager as onUserInteraction.
        b.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(Arrays.asList("onUserInteraction"), log);
        log.clear();
        b.pause();
        // After b pauses, nothing is reported at 499 ms and uiBack comes at 500 ms.
        idle(499);
        assertTrue(log.isEmpty());
        idle(1);
        assertEquals(Arrays.asList("uiBack"), log);
        b.stop();
        // Stopping the last activity then adds the process background calls after uiBack.
        assertEquals(Arrays.asList("uiBack", "onProcessMoveToBackground", "notifyMoveToBackground"), log);
        assertFalse(mgr.isAtFront());
        assertNull(mgr.getActiveActivity());
    }

    @Test
    public void finishAllActivityInItsThreeForms() {
        ZMActivity a = Robolectric.buildActivity(ZMActivity.class).setup().get();
        B b = Robolectric.buildActivity(B.class).setup().get();
        C c = Robolectric.buildActivity(C.class).setup().get();
        // Newest first: the walk keeps c, finishes b and stops at a.
        mgr.finishAllActivity(new HashSet<>(Arrays.asList(C.class.getName())),
                new HashSet<>(Arrays.asList(ZMActivity.class.getName())));
        assertTrue(b.isFinishing());
        assertFalse(a.isFinishing() || c.isFinishing());
        // With only C kept and no stop class, a, the one still running besides c, is finished.
        mgr.finishAllActivity(new HashSet<>(Arrays.asList(C.class.getName())));
        assertTrue(a.isFinishing());
        // The true form leaves c running; the false form finishes it.
        mgr.finishAllActivity(true);
        assertFalse(c.isFinishing());
        mgr.finishAllActivity(false);
        assertTrue(c.isFinishing());
    }

    @Test
    public void activityUtilsStartsAndTellsTheManager() {
        ZMActivity a = Robolectric.buildActivity(ZMActivity.class).setup().get();
        Fragment fragment = new Fragment();
        a.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // The shadow application records each intent the helpers start.
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent = new Intent(a, B.class);
        log.clear();

        // Each of the three start forms starts B once and reports onAfterStartActivity once.
        assertTrue(ZmActivityUtils.startActivity(a, intent));
        assertTrue(ZmActivityUtils.startActivityForResult(fragment, intent, 1));
        ZmActivityUtils.startActivityForeground(a, intent);
        for (int i = 0; i < 3; i++) {
            assertEquals(B.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(Arrays.asList("onAfterStartActivity", "onAfterStartActivity", "onAfterStartActivity"), log);

        C c = Robolectric.buildActivity(C.class).setup().get();
        // With C blacklisted as a source, starts from c return false and start nothing.
        ZmActivityUtils.addBlackListSourceActivity(C.class);
        log.clear();
        assertFalse(ZmActivityUtils.startActivity(c, intent));
        ZmActivityUtils.startActivityByContext(c, intent);
        assertNull(shadowApp.getNextStartedActivity());

        // With activity checking on, an intent that matches no activity makes startActivity return
        // false, and nothing is reported.
        shadowApp.checkActivities(true);
        assertFalse(ZmActivityUtils.startActivity(a, new Intent("no.such.ACTION")));
        assertTrue(log.isEmpty());
    }
}
