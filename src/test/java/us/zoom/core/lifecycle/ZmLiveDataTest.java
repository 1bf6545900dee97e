package us.zoom.core.lifecycle;

import static org.junit.Assert.*;

import androidx.lifecycle.LifecycleOwner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;

@RunWith(RobolectricTestRunner.class)
public class ZmLiveDataTest {
    private final LifecycleOwner owner = Robolectric.buildActivity(ZMActivity.class).setup().get();
    private final List<String> got = new ArrayList<>();
    private final List<String> other = new ArrayList<>();

    @Test
    public void trackedObserverSkipsEarlierValuesUnlessADispatchIsPending() {
        ZmTrackedLiveData<String> data = new ZmTrackedLiveData<>();
        data.setValue("old");
        ObserverWrapper<String> wrapper = data.observeTracked(owner, got::add);
        data.setValue("new");
        data.removeTrackedObserver(wrapper);
        data.setValue("gone");
        assertEquals(Arrays.asList("new"), got);
        assertFalse(data.hasObservers());

        ZmTrackedLiveData<String> pending = new ZmTrackedLiveData<>();
        pending.setDispatchOnNext(true);
        pending.setValue("kept");
        pending.observeTracked(owner, got::add);
        pending.observeForeverTracked(other::add);
        assertEquals(Arrays.asList("new", "kept"), got);
        assertTrue(other.isEmpty());
    }

    @Test
    public void gatedSuspendedDataHoldsValuesUntilResumed() {
        ZmTrackedLiveData<String> data = new ZmTrackedLiveData<>(true, true);
        data.observeTracked(owner, got::add);
        data.setValue("held");
        assertTrue(got.isEmpty());
        data.setSuspended(false);
        assertEquals(Arrays.asList("held"), got);

        ZmTrackedLiveData<String> plain = new ZmTrackedLiveData<>();
        plain.setSuspended(true);
        plain.observeTracked(owner, other::add);
        plain.setValue("not gated");
        assertEquals(Arrays.asList("not gated"), other);
    }

    @Test
    public void eventReachesOneObserverOnce() {
        ZmEventLiveData<String> event = new ZmEventLiveData<>();
        event.observeTracked(owner, got::add);
        event.observeTracked(owner, other::add);
        event.setValue("e1");
        event.setValue("e2");
        assertEquals(Arrays.asList("e1", "e2"), got);
        assertTrue(other.isEmpty());
        event.observeTracked(owner, other::add);
        assertTrue(other.isEmpty());

        ZmEventLiveData<String> gated = new ZmEventLiveData<>(true, true);
        gated.observeTracked(owner, other::add);
        gated.setValue("later");
        assertTrue(other.isEmpty());
        gated.setSuspended(false);
        assertEquals(Arrays.asList("later"), other);
    }
}
