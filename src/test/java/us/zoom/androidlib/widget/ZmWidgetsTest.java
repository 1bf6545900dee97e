package us.zoom.androidlib.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmConstraintHelperUtils;
import us.zoom.androidlib.utils.ZmFoldableUtils;
import us.zoom.androidlib.utils.ZmKeyboardDetector2;

@RunWith(RobolectricTestRunner.class)
public class ZmWidgetsTest {
    private final ActivityController<ZMActivity> controller = Robolectric.buildActivity(ZMActivity.class).setup();
    private final ZMActivity activity = controller.get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View child(ViewGroup parent) {
        View view = new View(activity);
        view.setId(View.generateViewId());
        parent.addView(view);
        return view;
    }

    private static void setVisibility(ConstraintHelper helper, int visibility) {
        if (helper instanceof Group) {
            ZmConstraintHelperUtils.setVisibility((Group) helper, visibility, true);
        } else {
            ZmConstraintHelperUtils.setVisibility((Flow) helper, visibility, true);
        }
        idle();
    }

    private void checkHelperKeepsChildVisibility(ConstraintHelper helper) {
        ConstraintLayout root = new ConstraintLayout(activity);
        View shown = child(root);
        View hidden = child(root);
        // A nested helper of the same kind, recorded as gone, stays gone when the outer one shows.
        ConstraintHelper nested = helper instanceof Group ? new Group(activity) : new Flow(activity);
        nested.setId(View.generateViewId());
        root.addView(nested);
        helper.setReferencedIds(new int[]{shown.getId(), hidden.getId(), nested.getId()});
        root.addView(helper);
        activity.setContentView(root);
        idle();
        if (helper instanceof Flow) {
            ZmConstraintHelperUtils.setVisibility((Flow) helper, hidden, View.GONE);
            ZmConstraintHelperUtils.setVisibility((Flow) helper, nested, View.GONE);
        } else {
            hidden.setVisibility(View.GONE);
            nested.setVisibility(View.GONE);
        }
        setVisibility(helper, View.GONE);
        assertEquals(View.GONE, shown.getVisibility());
        setVisibility(helper, View.VISIBLE);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(View.GONE, nested.getVisibility());
    }

    @Test
    public void constraintHelpersKeepEachChildsOwnVisibility() {
        checkHelperKeepsChildVisibility(new Group(activity));
        checkHelperKeepsChildVisibility(new Flow(activity));
    }

    @Test
    public void keyboardDetectorTellsListenersUntilDestroy() {
        ZmKeyboardDetector2 detector = ZmKeyboardDetector2.getInstance(activity);
        assertSame(detector, ZmKeyboardDetector2.getInstance(activity));
        List<String> calls = new ArrayList<>();
        detector.addKeyboardListener(new ZMKeyboardDetector.KeyboardListener() {
            public void onKeyboardOpen() { calls.add("open"); }
            public void onKeyboardClosed() { calls.add("closed"); }
        });
        idle();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int decorHeight = activity.getWindow().getDecorView().getHeight();
        content.layout(0, 0, 0, decorHeight - 300);
        assertTrue(detector.isKeyboardOpen());
        content.layout(0, 0, 0, decorHeight - 50);
        assertEquals(50, detector.getKeyboardHeight());
        assertEquals(Arrays.asList("closed", "open", "closed"), calls);

        controller.pause().stop().destroy();
        content.layout(0, 0, 0, decorHeight - 300);
        assertEquals(3, calls.size());
        assertNull(ZmKeyboardDetector2.getInstance(activity));
    }

    private View[] foldable(int paddingRight, int firstMinHeight) {
        ZmFoldableLayout layout = new ZmFoldableLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.firstViewId, "@android:id/text1")
                .addAttribute(R.attr.secondViewId, "@android:id/text2").build());
        layout.setPadding(0, 0, paddingRight, 0);
        FrameLayout first = new FrameLayout(activity);
        first.setId(android.R.id.text1);
        first.setMinimumHeight(firstMinHeight);
        View second = new FrameLayout(activity);
        second.setId(android.R.id.text2);
        layout.addView(first);
        layout.addView(second);
        activity.setContentView(layout);
        idle();
        layout.updateWindowLayout(ZmFoldableUtils.getWindowLayoutInfo(activity, false));
        idle();
        return new View[]{first, second};
    }

    private static Rect bounds(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void foldableLayoutSplitsAcrossTheFold() {
        View[] views = foldable(0, 0);
        int w = activity.getWindow().getDecorView().getWidth();
        int h = views[1].getBottom();
        assertEquals(new Rect(0, 0, w, h / 2), bounds(views[0]));
        assertEquals(new Rect(0, h / 2, w, h), bounds(views[1]));
        // The first view can't fit above the fold: laid out as a FrameLayout.
        views = foldable(0, h / 2 + 10);
        assertEquals(new Rect(0, 0, w, h), bounds(views[0]));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "land")
    public void foldableLayoutSplitsSideBySideInLandscape() {
        View[] views = foldable(0, 0);
        int w = views[1].getRight();
        int h = views[1].getBottom();
        assertEquals(new Rect(0, 0, w / 2, h), bounds(views[0]));
        assertEquals(new Rect(w / 2, 0, w, h), bounds(views[1]));
        // A fold inside the padding doesn't split the content.
        views = foldable(w / 2 + 5, 0);
        assertEquals(new Rect(0, 0, w / 2 - 5, h), bounds(views[0]));
    }

    @Test
    public void legalNoticeStaysHiddenUntilRefreshed() {
        ZmLegelNoticeQuestionPanel panel = new ZmLegelNoticeQuestionPanel(activity);
        assertEquals(View.GONE, panel.getVisibility());
        panel.refreshUI(com.alridex.newhorizon.R.string.app_name);
        assertEquals(View.VISIBLE, panel.getVisibility());
        TextView question = panel.findViewById(R.id.tvLegalNoticeQuestion);
        assertEquals("New Horizon", question.getText().toString());
        assertEquals(activity.getString(R.string.zm_accessibility_button_99142, "New Horizon"),
                question.getContentDescription().toString());
    }
}
