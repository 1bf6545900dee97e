/*
 * Runs ZmMeetingActivity under Robolectric with users 7 and 8 in the shared ConfContext and checks
 * how its gallery and active-video proxies pass conference events on to render units. Events are
 * sent with the helpers statically imported from ZmObserverRegistry, and record attaches a
 * dynamic-proxy extension that writes each callback into a list. The tests cover events reaching
 * every gallery unit, aspect mode, the backsplash, subscription refresh, the active view following
 * its user and layout, handler state across pause, and detach.
 */
package com.belrozo.videobox.conference.ui;

import static com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ZmObserverRegistry.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.belrozo.videobox.broadcast.model.pt.PtCommonEvent;
import com.belrozo.videobox.confapp.meeting.scene.IZmRenderUnitExtension;
import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.ZmBaseRenderUnit;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.module.confinst.ConfContext;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.VideoViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneStateViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.RenderOperation;
import us.zoom.proguard.UserInfo;
import us.zoom.proguard.UserStatus;

@RunWith(RobolectricTestRunner.class)
public class ZmMeetingActivityTest {
    /**
     * The conference context is a singleton that tests change, so startMeeting resets its user
     * list.
     */
    private final ConfContext conf = ConfInstanceMgr.getInstance().getConfContext();
    private ActivityController<ZmMeetingActivity> controller;
    private ZmMeetingActivity activity;
    private ZmActiveUserVideoView active;
    private ZmUserVideoGalleryView gallery;

    @Before
    public void startMeeting() {
        // The second test replaces and removes users, so the list is rebuilt before every test.
        conf.getUserList().clear();
        conf.getUserList().addAll(asList(new UserInfo(1, 7), new UserInfo(1, 8)));
        // setup() takes the activity to resumed, after which both proxies have their render views.
        controller = Robolectric.buildActivity(ZmMeetingActivity.class).setup();
        activity = controller.get();
        active = activity.activeVideoViewProxy.getRenderView();
        gallery = activity.userVideoGalleryProxy.getRenderView();
    }

    /** An extension as an author writes it, noting each call: name, then user id or "+" for a status. */
    private static List<String> record(Object unit) {
        // Each recorded unit gets its own list, returned to the caller.
        List<String> calls = new ArrayList<>();
        ((ZmBaseRenderUnit) unit).addExtension((IZmRenderUnitExtension) Proxy.newProxyInstance(
                IZmRenderUnitExtension.class.getClassLoader(), new Class<?>[]{IZmRenderUnitExtension.class}, (p, m, a) -> {
                    // Methods returning int, such as the layer getter, get 0, since a proxy
                    // returning null for a primitive return type throws.
                    if (m.getReturnType() == int.class) {
                        return 0;
                    }
                    // Setter calls are left out, so only events and check calls reach the list.
                    if (!m.getName().startsWith("set")) {
                        // The name is followed by the user id when the first argument is a
                        // UserInfo, by "+" for any other argument such as a UserStatus, and by
                        // nothing when there are no arguments.
                        calls.add(m.getName() + (a == null ? "" : a[0] instanceof UserInfo ? ((UserInfo) a[0]).getUserId() : "+"));
                    }
                    return null;
                }));
        return calls;
    }

    /**
     * Ids run from 100 to 100 + count - 1, so users(101) holds ids 100 to 200.
     */
    private static UserStatus users(int count) {
        List<UserInfo> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new UserInfo(1, 100 + i));
        }
        return new UserStatus(list);
    }

    @Test
    public void galleryEventsReachEveryUnit() {
        List<List<String>> calls = new ArrayList<>();
        // Two users in the setup give two gallery units, so the expected list is checked twice.
        for (IZmUserSubscribingRenderUnit unit : gallery.getUnits()) {
            calls.add(record(unit));
        }
        // Each of these commands is sent three times, yet the expected list holds two entries per
        // command, one with "+" and one bare.
        for (int cmd : new int[]{5, 10, 23, 16}) {
            setUserCmd(cmd, users(100));
            setUserCmd(cmd, users(101));
            setUserCmd(cmd, null);
        }
        // Ten sends with user 9 or null give five expected entries, from onNameChanged9 to
        // onSpotlightStatusChanged.
        for (int cmd : new int[]{46, 91, 97, 86, 59}) {
            setUserCmd(cmd, new UserInfo(1, 9));
            setUserCmd(cmd, null);
        }
        // True and false give onBeforeSwitchCamera and onAfterSwitchCamera, in that order.
        setConfLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, true);
        setConfLiveData(ZmConfLiveDataType.IN_SCENE_BEFORE_SWITCH_CAMERA, false);
        // Of these two sends, the expected list holds a single bare onActiveVideoChanged.
        setConfLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, new UserInfo(1, 9));
        setConfLiveData(ZmConfLiveDataType.ACTIVE_VIDEO_CHANGED, null);
        // Six sends give the three entries after onActiveVideoChanged in the expected list.
        for (int cmd : new int[]{205, 185, 144}) {
            setConfCmd(cmd, true);
            setConfCmd(cmd, null);
        }
        List<String> expected = asList("onVideoStatusChanged+", "onVideoStatusChanged", "onAudioStatusChanged+",
                "onAudioStatusChanged", "onAudioStatusChanged+", "onAudioStatusChanged", "onPictureReady+", "onPictureReady",
                "onNameChanged9", "onNameChanged9", "onNameTagChanged9", "onSkintoneChanged9", "onSpotlightStatusChanged",
                "onBeforeSwitchCamera", "onAfterSwitchCamera", "onActiveVideoChanged", "onVideoFocusModeWhitelistChanged",
                "checkUpdateExtension", "onAvatarPermissionChanged");
        // Every gallery unit gets the same sequence, in the same order.
        assertEquals(asList(expected, expected), calls);
    }

    @Test
    public void galleryTakesAspectModeBacksplashSubscriptionAndExtensions() {
        // The stored mode is 2; after the event with 1 the second unit still reports 0, and only
        // after the event with 3 does every unit report 2.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("VIDEO_ASPECT_MODE", 2).commit();
        setConfUICmd(ZmConfUICmdType.PT_COMMON_EVENT, new PtCommonEvent(1));
        assertEquals(0, ((ZmUserVideoRenderUnit) gallery.getUnits().get(1)).getAspectMode());
        setConfUICmd(ZmConfUICmdType.PT_COMMON_EVENT, new PtCommonEvent(3));
        for (IZmUserSubscribingRenderUnit unit : gallery.getUnits()) {
            assertEquals(2, ((ZmUserVideoRenderUnit) unit).getAspectMode());
        }

        Bitmap backsplash = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        conf.setBacksplash(backsplash);
        // A failed download result leaves both backgrounds unset even though a bitmap is already
        // in the context.
        setConfUICmd(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, false);
        assertNull(gallery.getBackground());
        assertNull(active.getBackground());
        setConfUICmd(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT, true);
        assertBacksplash(backsplash);
        Bitmap newer = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        conf.setBacksplash(newer);
        // A settings change picks up the replaced bitmap without a further download result.
        setConfUICmd(ZmConfUICmdType.SETTING_STATUS_CHANGED, false);
        assertBacksplash(newer);

        // Only unit 0 is recorded, since it is the one that remains after the refresh.
        List<String> calls = record(gallery.getUnits().get(0));
        // User 7 is replaced by 9 and user 8 dropped, so refreshSubscription leaves one unit, for
        // user 9.
        conf.getUserList().set(0, new UserInfo(1, 9));
        conf.getUserList().remove(1);
        activity.userVideoGalleryProxy.refreshSubscription();
        assertEquals(1, gallery.getUnits().size());
        assertEquals(9, gallery.getUnits().get(0).getUserId());
        activity.userVideoGalleryProxy.setExtensionsRunning(true);
        // The recorded extension stays attached through the refresh; refreshSubscription and
        // setExtensionsRunning(true) together give these three calls.
        assertEquals(asList("checkStopExtension", "checkStartExtension", "checkStartExtension"), calls);
    }

    private void assertBacksplash(Bitmap backsplash) {
        assertSame(backsplash, ((BitmapDrawable) gallery.getBackground()).getBitmap());
        assertSame(backsplash, ((BitmapDrawable) active.getBackground()).getBitmap());
    }

    @Test
    public void activeViewFollowsItsUserAndLayout() throws Exception {
        // The active view starts on the first user in the list, 7.
        assertEquals(7, activity.activeVideoViewProxy.getUserKey().getUserId());
        List<String> calls = record(active.getRenderingUnit());
        // Matched to the expected order: restartRunning gives stop then start,
        // notifyWatermarkChanged gives update, and setExtensionsRunning(false) gives stop.
        activity.activeVideoViewProxy.restartRunning();
        activity.activeVideoViewProxy.notifyWatermarkChanged();
        activity.activeVideoViewProxy.setExtensionsRunning(false);
        setUserCmd(46, new UserInfo(1, 7));
        // The name change for user 7 reaches the unit and the one for 8 does not, and the view
        // stays on user 7.
        setUserCmd(46, new UserInfo(1, 8));
        assertEquals(asList("checkStopExtension", "checkStartExtension", "checkUpdateExtension", "checkStopExtension",
                "onNameChanged7"), calls);
        assertEquals(7, active.getUserId());

        // Records, each time the scene reports a layout change, whether the active view already
        // has a layout request pending.
        List<Boolean> refreshedBeforeScene = new ArrayList<>();
        new ViewModelProvider(activity).get(SceneStateViewModel.class).getLayoutChanged()
                .observe(activity, changed -> refreshedBeforeScene.add(active.isLayoutRequested()));
        for (ZmConfLiveDataType type : asList(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY,
                ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY, ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE)) {
            // Idling first finishes the previous layout pass, so each event starts with no request
            // pending.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(active.isLayoutRequested());
            setConfLiveData(type, true);
            assertTrue(active.isLayoutRequested());
        }
        // The scene observer ran twice and both times found no pending layout on the active view.
        assertEquals(asList(false, false), refreshedBeforeScene);

        // The handler is private, so reflection reads it to check what the proxy forwards.
        Field field = activity.activeVideoViewProxy.getClass().getDeclaredField("handler");
        field.setAccessible(true);
        VideoViewHandler handler = (VideoViewHandler) field.get(activity.activeVideoViewProxy);
        List<RenderOperation> subscriptions = asList(new RenderOperation());
        activity.activeVideoViewProxy.setSomeFlag(true);
        activity.activeVideoViewProxy.setSubscriptions(subscriptions);
        // The handler reports resumed while the activity is resumed, and pause clears that.
        assertTrue(handler.isSomeFlag() && handler.isResumed());
        // The handler holds the very list it was given.
        assertSame(subscriptions, handler.getSubscriptions());
        controller.pause();
        assertFalse(handler.isResumed());

        // Detaching clears the render view and user key, and a later restartRunning reaches no
        // extension.
        activity.activeVideoViewProxy.detachView();
        assertNull(activity.activeVideoViewProxy.getRenderView());
        assertNull(activity.activeVideoViewProxy.getUserKey());
        calls.clear();
        activity.activeVideoViewProxy.restartRunning();
        assertTrue(calls.isEmpty());
    }
}
