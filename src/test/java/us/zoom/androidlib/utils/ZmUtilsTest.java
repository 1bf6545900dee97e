/*
 * Covers several utilities. ZmScaleGestureDetector, fed synthetic two-pointer events, reports
 * scale begin only after the span has moved more than 80 pixels, and can be built on a thread
 * without a looper when given a handler. ZmChatTopicUtils.preSequenceGenerator builds a names
 * label limited to a width, ZmExceptionDumpUtils logs instead of throwing and remembers dumped
 * keys, and NullChecks throws only while enabled.
 */
package us.zoom.androidlib.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import us.zoom.androidlib.util.ZmScaleGestureDetector;
import us.zoom.bridge.utils.NullChecks;

@RunWith(RobolectricTestRunner.class)
public class ZmUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback; add returns true, so begin and scale both report the event as
     * handled.
     */
    private final ZmScaleGestureDetector.IZmOnScaleGestureListener listener =
            new ZmScaleGestureDetector.IZmOnScaleGestureListener() {
                public boolean onScaleBegin(ScaleGestureDetector d) { return calls.add("begin"); }
                public void onScaleEnd(ScaleGestureDetector d) { calls.add("end"); }
                public boolean onScale(ScaleGestureDetector d) { return calls.add("scale"); }
            };

    /**
     * Pointer ids are 0 to n - 1 and every pointer sits at y 500, so the span is just the
     * horizontal distance between pointers.
     */
    private static void touch(ZmScaleGestureDetector detector, int action, float... xs) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
        }
        detector.onTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void scaleBeginsOnlyAfterTheSpanMovesMoreThan80Pixels() {
        ZmScaleGestureDetector detector = new ZmScaleGestureDetector(context, listener);
        // A pointer-down action with index 1 in the pointer index bits.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(detector, MotionEvent.ACTION_DOWN, 100);
        touch(detector, pointer1Down, 100, 300);
        touch(detector, MotionEvent.ACTION_MOVE, 50, 350); // span 300: the platform begins
        touch(detector, MotionEvent.ACTION_MOVE, 25, 375); // span 350: moved 50
        touch(detector, MotionEvent.ACTION_MOVE, -25, 425); // span 450: moved 100
        touch(detector, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -25, 425);
        // Trace: the first two moves reach the listener as scale only; the third is 150 pixels
        // past the 300 span where the platform began, so begin comes before its scale; lifting
        // pointer 1 ends.
        assertEquals(Arrays.asList("scale", "scale", "begin", "scale", "end"), calls);
    }

    @Test
    public void scaleDetectorUsesTheHandlerItIsGiven() throws Exception {
        // A thread without a looper can build the detector only on the given handler.
        Handler handler = new Handler(Looper.getMainLooper());
        // The array carries any failure out of the lambda, and join makes sure the thread has
        // finished before it is read.
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                new ZmScaleGestureDetector(context, listener, handler);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        thread.start();
        thread.join();
        assertNull(failure[0]);
    }

    @Test
    public void chatTopicLabelIsTheLongestThatFits() {
        // Text width is the character count, so the width limits below are counts of characters.
        Paint paint = new Paint() {
            @Override
            public float measureText(String text) {
                return text.length();
            }
        };
        List<String> names = Arrays.asList("Ann", "Bob");
        // An empty list gives an empty label.
        assertEquals("", ZmChatTopicUtils.preSequenceGenerator(Collections.emptyList(), 99, paint, 0, null));
        // At width 1 no name fits, so only the count of the three that are not shown is given.
        assertEquals("+3", ZmChatTopicUtils.preSequenceGenerator(names, 1, paint, 3, null));
        // "Ann, +2" is 7 wide and "Ann, Bob, +1" would be 12, so at width 10 one name is shown.
        assertEquals("Ann, +2", ZmChatTopicUtils.preSequenceGenerator(names, 10, paint, 3, null));
        // At width 12 the 12-wide label fits exactly, so the limit includes its own value; an
        // empty template acts like none.
        assertEquals("Ann, Bob, +1", ZmChatTopicUtils.preSequenceGenerator(names, 12, paint, 3, ""));
        // With a count of 1 and room for both names, no "+" part is added.
        assertEquals("To Ann, Bob!", ZmChatTopicUtils.preSequenceGenerator(names, 99, paint, 1, "To %s!"));
        // At width 8 the last name is cut to "Al" plus an ellipsis instead of being replaced by a
        // count.
        assertEquals("Ann, Al\u2026", ZmChatTopicUtils.preSequenceGenerator(Arrays.asList("Ann", "Alice"), 8, paint, 2, null));
        // The template's own characters count toward width 11.
        assertEquals("To Al\u2026, +1!", ZmChatTopicUtils.preSequenceGenerator(Arrays.asList("Alice"), 11, paint, 2, "To %s!"));
        // A name containing $ and a backslash comes through the template unchanged.
        assertEquals("To $5 \\club!", ZmChatTopicUtils.preSequenceGenerator(Arrays.asList("$5 \\club"), 99, paint, 1, "To %s!"));
    }

    @Test
    public void exceptionDumpLogsInsteadOfThrowingAndRemembersKeys() {
        // None of these throws; the first logs its text under the tag "NullPointException".
        ZmExceptionDumpUtils.throwNullPointException("npe text");
        ZmExceptionDumpUtils.throwIllegalThreadStateException("thread text");
        ZmExceptionDumpUtils.throwRuntimeException(new IllegalStateException("state"));
        assertEquals("npe text", ShadowLog.getLogsForTag("NullPointException").get(0).msg);

        // A key used only here, since dumped keys are remembered for the life of the process.
        assertFalse(ZmExceptionDumpUtils.isDumped("ZmUtilsTest.key"));
        ZmExceptionDumpUtils.dump("ZmUtilsTest.key", "dumped text");
        assertTrue(ZmExceptionDumpUtils.isDumped("ZmUtilsTest.key"));
        // Dumping one key does not mark any other, such as KEY_GL_RUN.
        assertFalse(ZmExceptionDumpUtils.isDumped(ZmExceptionDumpUtils.KEY_GL_RUN));

        Exception checked = new Exception("checked");
        try {
            // A checked exception comes back wrapped in a RuntimeException whose cause is the same
            // object.
            ZmExceptionDumpUtils.throwThrowable(checked);
            fail();
        } catch (RuntimeException e) {
            assertSame(checked, e.getCause());
        }
    }

    @Test
    public void nullChecksThrowOnlyWhileEnabled() {
        // While disabled, the call returns normally.
        NullChecks.checkNotNull("off");
        // The switch is static, so finally turns it off again for the other tests; while on, the
        // call throws a NullPointerException carrying the given text.
        NullChecks.setEnabled(true);
        try {
            NullChecks.checkNotNull("on");
            fail();
        } catch (NullPointerException e) {
            assertEquals("on", e.getMessage());
        } finally {
            NullChecks.setEnabled(false);
        }
        NullChecks.checkNotNull("off again");
    }
}
