/*
 * Places two children on either side of a fold reported by a WindowLayoutInfo, and otherwise lays
 * out like a plain FrameLayout. updateWindowLayout stores the info and requests a layout, and
 * onMeasure records the last measure specs. onLayout finds the start and end views by their ids,
 * and getSplitViewPosition turns the first display feature into two content-area rects. It
 * trial-measures each child into its rect and keeps the split only if neither child reports it is
 * too small. When the split is rejected, this layout is measured again with the recorded specs and
 * FrameLayout's layout is used.
 */
package us.zoom.androidlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowLayoutInfo;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.util.ZMLog;

/**
 * A layout that arranges its children according to the window layout. Without
 * window layout info or a usable folding feature, layout is the same as a
 * normal FrameLayout.
 */
public class ZmFoldableLayout extends FrameLayout {

    private static final String TAG = "ZmFoldableLayout";

    /**
     * view id of the view placed before the fold.
     */
    private int mFirstViewId;
    /**
     * view id of the view placed after the fold.
     */
    private int mSecondViewId;

    /**
     * Recorded by onMeasure so that getSplitViewPosition can measure this layout again after a
     * failed trial, since the trial leaves children with AT_MOST sizes from the smaller rects.
     */
    private int mLastWidthMeasureSpec;
    private int mLastHeightMeasureSpec;

    /**
     * Stays null until updateWindowLayout is first called, and while it is null every layout pass
     * takes the FrameLayout path.
     */
    @Nullable
    private WindowLayoutInfo mWindowLayoutInfo;

    public ZmFoldableLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ZmFoldableLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ZmFoldableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ZmFoldableLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The layout does not listen for window changes itself, so the caller must pass each new
     * WindowLayoutInfo; requestLayout then reruns onMeasure and onLayout so the split is
     * recomputed.
     */
    public void updateWindowLayout(@NonNull WindowLayoutInfo info) {
        mWindowLayoutInfo = info;
        requestLayout();
    }

    /**
     * In edit mode, or with no attrs, both ids stay 0, and findStartView and findEndView then
     * return null, so no split happens.
     */
    public void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZmFoldableLayout);
            mFirstViewId = a.getResourceId(R.styleable.ZmFoldableLayout_firstViewId, 0);
            mSecondViewId = a.getResourceId(R.styleable.ZmFoldableLayout_secondViewId, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mLastWidthMeasureSpec = widthMeasureSpec;
        mLastHeightMeasureSpec = heightMeasureSpec;
    }

    /**
     * The split branch runs only when both views exist and getSplitViewPosition returns a
     * non-empty list; a non-empty list always holds exactly two rects, start then end. Each child
     * is measured again with EXACTLY so it fills its whole rect rather than the AT_MOST size from
     * the trial. Only these two children are positioned in that branch.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View startView = findStartView(this);
        View endView = findEndView(this);
        ZMLog.d(TAG, "onLayout: startView " + startView + ", endView " + endView);
        ArrayList<Rect> rects = getSplitViewPosition(startView, endView);
        if (startView == null || endView == null || rects == null || rects.size() == 0) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            Rect startRect = rects.get(0);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(startRect.width(), MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(startRect.height(), MeasureSpec.EXACTLY);
            startView.measure(childWidthSpec, childHeightSpec);
            startView.layout(startRect.left, startRect.top, startRect.right, startRect.bottom);
            ZMLog.d(TAG, "onLayout: startRect " + startRect.toString());
            Rect endRect = rects.get(1);
            childWidthSpec = MeasureSpec.makeMeasureSpec(endRect.width(), MeasureSpec.EXACTLY);
            childHeightSpec = MeasureSpec.makeMeasureSpec(endRect.height(), MeasureSpec.EXACTLY);
            endView.measure(childWidthSpec, childHeightSpec);
            endView.layout(endRect.left, endRect.top, endRect.right, endRect.bottom);
            ZMLog.d(TAG, "onLayout: endRect " + endRect.toString());
        }
    }

    /**
     * An id of 0 means no start view is configured. If an id is set but findViewById finds no
     * matching view in this layout or its descendants, the first child is used instead; for
     * example, with a missing id and two children, child 0 is returned.
     */
    @Nullable
    private View findStartView(@NonNull View targetView) {
        if (mFirstViewId == 0) {
            return null;
        }
        View startView = targetView.findViewById(mFirstViewId);
        if (startView == null && getChildCount() > 0) {
            return getChildAt(0);
        }
        return startView;
    }

    /**
     * Works like findStartView, but the fallback is child 1 and is used only when there are at
     * least two children.
     */
    @Nullable
    private View findEndView(@NonNull View targetView) {
        if (mSecondViewId == 0) {
            return null;
        }
        View endView = targetView.findViewById(mSecondViewId);
        if (endView == null && getChildCount() > 1) {
            return getChildAt(1);
        }
        return endView;
    }

    /**
     * Only the first display feature is used. The content area is the view size minus padding. If
     * the raw feature bounds start at window x 0, the fold is treated as running across the width,
     * and the views are stacked above and below it. Otherwise they are placed side by side. For
     * example, with no padding, a view at window x 0 that is 1000 wide, and a fold spanning x 490
     * to 510, the rects are 0..490 and 510..1000 across the full height.
     */
    @Nullable
    private ArrayList<Rect> getSplitViewPosition(@Nullable View startView, @Nullable View endView) {
        if (mWindowLayoutInfo == null || startView == null || endView == null) {
            return null;
        }
        ArrayList<Rect> positions = new ArrayList<>();
        int layoutWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int layoutHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        List<DisplayFeature> displayFeatureList = mWindowLayoutInfo.getDisplayFeatures();
        if (displayFeatureList.size() == 0) {
            return null;
        }
        DisplayFeature firstFeature = displayFeatureList.get(0);
        if (firstFeature == null) {
            ZMLog.e(TAG, "getSplitViewPosition: firstFeature is Null");
            return null;
        }
        ZMLog.d(TAG, "getSplitViewPosition: first feature" + firstFeature.toString());
        Rect featureRect = getFeaturePostionInViewRect(firstFeature, this, true);
        if (featureRect == null) {
            ZMLog.d(TAG, "getSplitViewPosition: getFeaturePostionInViewRect null");
            return null;
        }
        ZMLog.d(TAG, "getSplitViewPosition: featureRect" + featureRect);
        if (firstFeature.getBounds().left == 0) {
            ZMLog.d(TAG, "getSplitViewPosition: Horizontal firstFeature.getBounds() " + firstFeature.getBounds().toString());
            Rect startRect = new Rect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + layoutWidth, featureRect.top);
            Rect endRect = new Rect(getPaddingLeft(), featureRect.bottom, getPaddingLeft() + layoutWidth, getPaddingTop() + layoutHeight);
            // The && short-circuits, so the end view is not trial-measured once the start view
            // fails.
            boolean checkSuccess = measureAndCheckMinSize(startRect, startView) && measureAndCheckMinSize(endRect, endView);
            if (checkSuccess) {
                positions.add(startRect);
                positions.add(endRect);
                return positions;
            }
        } else {
            ZMLog.d(TAG, "getSplitViewPosition: Vertical");
            Rect startRect = new Rect(getPaddingLeft(), getPaddingTop(), featureRect.left, getPaddingTop() + layoutHeight);
            Rect endRect = new Rect(featureRect.right, getPaddingTop(), getPaddingLeft() + layoutWidth, getPaddingTop() + layoutHeight);
            boolean checkSuccess = measureAndCheckMinSize(startRect, startView) && measureAndCheckMinSize(endRect, endView);
            if (checkSuccess) {
                positions.add(startRect);
                positions.add(endRect);
                return positions;
            }
        }
        // Reached only after a trial measure failed. It restores FrameLayout measurements for the
        // children before onLayout falls back to super.onLayout.
        measure(mLastWidthMeasureSpec, mLastHeightMeasureSpec);
        return null;
    }

    /**
     * get feature position in this target view rect
     *
     * @param feature      feature
     * @param targetView   target view
     * @param shouldOffset whether to apply the target view's padding
     * @return feature rect in target view
     */
    @Nullable
    private Rect getFeaturePostionInViewRect(@NonNull DisplayFeature feature, @NonNull View targetView, boolean shouldOffset) {
        // Anything that is not a FoldingFeature, and any fold in the FLAT state, yields null, so a
        // flat device uses the normal layout.
        if (!(feature instanceof FoldingFeature)) {
            return null;
        }
        FoldingFeature foldFeature = (FoldingFeature) feature;
        if (foldFeature.getState() == FoldingFeature.State.FLAT) {
            ZMLog.d(TAG, "getFeaturePostionInViewRect: state STATE_FLAT do not need to handle ");
            return null;
        }
        // Builds this view's rect in window coordinates; when shouldOffset is set, it is shrunk to
        // the padded content area so that only the part of the fold over the content counts.
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        Rect viewRect = new Rect(location[0], location[1], location[0] + targetView.getWidth(), location[1] + targetView.getHeight());
        if (shouldOffset) {
            viewRect.left += targetView.getPaddingLeft();
            viewRect.top += targetView.getPaddingTop();
            viewRect.right -= targetView.getPaddingRight();
            viewRect.bottom -= targetView.getPaddingBottom();
        }
        // The result is a new Rect, so intersect and offset change only this local copy. On
        // overlap, intersect clips it to the content rect; with no overlap it returns false and
        // null is returned.
        Rect featureRect = new Rect(feature.getBounds());
        //calculate according to the current view
        boolean intersect = featureRect.intersect(viewRect);
        // A fold with both width and height 0 is ignored. A zero-width line is kept, so for a fold
        // at x 500 the start rect ends at 500 and the end rect begins at 500.
        if ((featureRect.width() == 0 && featureRect.height() == 0) || !intersect) {
            return null;
        }
        //offset to current view coordinate system
        featureRect.offset(-location[0], -location[1]);
        return featureRect;
    }


    /**
     * Measures the child with AT_MOST limits equal to the rect size. It passes only if neither the
     * measured width nor the measured height carries MEASURED_STATE_TOO_SMALL, which a child sets
     * when it needs more room than the limit.
     */
    private boolean measureAndCheckMinSize(@NonNull Rect rect, @NonNull View childView) {
        ZMLog.d(TAG, "measureAndCheckMinSize() called with: rect = [" + rect.toString() + "], childView = [" + childView + "]");
        int widthSpec = MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.AT_MOST);
        childView.measure(widthSpec, heightSpec);
        ZMLog.d(TAG, "measureAndCheckMinSize: childView.getMeasuredWidthAndState() " + childView.getMeasuredWidthAndState());
        ZMLog.d(TAG, "measureAndCheckMinSize: childView.getMeasuredHeightAndState() " + childView.getMeasuredHeightAndState());
        return (childView.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) == 0 &&
                (childView.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) == 0;
    }

}
