package us.zoom.androidlib.app.model;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;

@RunWith(RobolectricTestRunner.class)
public class ZmActivityLifecycleMgrTest {
    @Test
    public void followsRealActivities() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        assertSame(activity, ZmActivityLifecycleMgr.getInstance().getTopActivity());
    }
}
