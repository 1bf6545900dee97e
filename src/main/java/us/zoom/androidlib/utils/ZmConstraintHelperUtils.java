/*
 * Records the intended visibility of each child of ConstraintLayout helpers (Group and Flow), so
 * that showing a helper can restore children that were meant to stay hidden. Each helper carries a
 * SparseIntArray tag under zm_tag_constraint_helper that maps referenced view ids to visibilities.
 * initTag fills it from the views' current visibility on first use, and setVisibility(Flow, View,
 * int) updates single entries. The helper overloads of setVisibility post a refresh that reapplies
 * the recorded values after the helper is made visible. A nested helper of the same kind is
 * refreshed recursively with its own recorded value.
 */
package us.zoom.androidlib.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import us.zoom.androidlib.R;

public class ZmConstraintHelperUtils {
    /**
     * The tag is snapshotted before the group's visibility changes, so it records the children as
     * they were. A Group pushes its visibility onto its referenced views. Only a change to VISIBLE
     * with refreshSubViews set posts a later pass that restores the recorded values. When hiding,
     * every child should follow, so no refresh is posted.
     */
    public static void setVisibility(@NonNull Group group, int visibility, boolean refreshSubViews) {
        SparseIntArray sparseIntArray = (SparseIntArray) group.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            initTag(group);
        }
        group.setVisibility(visibility);
        if (refreshSubViews && visibility == View.VISIBLE) {
            group.post(new Runnable() {
                @Override
                public void run() {
                    postReFreshSubView(group, visibility);
                }
            });
        }
    }

    /**
     * Flow counterpart of the Group overload. Its refresh only recurses into children that are
     * themselves Flows.
     */
    public static void setVisibility(@NonNull Flow flow, int visibility, boolean refreshSubViews) {
        SparseIntArray sparseIntArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            initTag(flow);
        }
        flow.setVisibility(visibility);
        if (refreshSubViews && visibility == View.VISIBLE) {
            flow.post(new Runnable() {
                @Override
                public void run() {
                    postReFreshSubView(flow, visibility);
                }
            });
        }
    }

    /**
     * Returns early when the flow is detached or its parent is not a ConstraintLayout, because the
     * referenced ids are looked up in that parent. Only children whose recorded value differs from
     * the new visibility are changed, and ids with no record (-1) are skipped. For example,
     * showing a flow as VISIBLE with a child recorded as GONE sets that child back to GONE.
     */
    private static void postReFreshSubView(@NonNull Flow flow, int visibility) {
        if (!flow.isAttachedToWindow()) {
            return;
        }

        ViewParent viewParent = flow.getParent();
        if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) viewParent;

        int[] referenceIds = flow.getReferencedIds();
        if (referenceIds == null || referenceIds.length == 0) {
            return;
        }

        SparseIntArray sparseIntArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            // The tag is created by setVisibility before this runs is posted, so a null here means
            // it was removed in the meantime. The method reports this and returns.
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        if (sparseIntArray.size() > 0) {
            for (int reference_id : referenceIds) {
                int view_visibility = sparseIntArray.get(reference_id, -1);

                View view = constraintLayout.findViewById(reference_id);
                if (view != null && view_visibility != -1) {
                    if (view_visibility == visibility) {
                        continue;
                    }
                    if (view instanceof Flow) {
                        // A nested Flow gets its own recorded visibility and its own posted
                        // refresh, so its children are restored too.
                        ZmConstraintHelperUtils.setVisibility((Flow) view, view_visibility, true);
                    } else {
                        view.setVisibility(view_visibility);
                    }
                }
            }
        }
    }

    /**
     * Follows the same steps as the Flow version, but recurses only into nested Groups.
     */
    private static void postReFreshSubView(@NonNull Group group, int visibility) {
        if (!group.isAttachedToWindow()) {
            return;
        }

        ViewParent viewParent = group.getParent();
        if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) viewParent;

        int[] referenceIds = group.getReferencedIds();
        if (referenceIds == null || referenceIds.length == 0) {
            return;
        }

        SparseIntArray sparseIntArray = (SparseIntArray) group.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        if (sparseIntArray.size() > 0) {
            for (int reference_id : referenceIds) {
                int view_visibility = sparseIntArray.get(reference_id, -1);

                View view = constraintLayout.findViewById(reference_id);
                if (view != null && view_visibility != -1) {
                    if (view_visibility == visibility) {
                        continue;
                    }
                    if (view instanceof Group) {
                        ZmConstraintHelperUtils.setVisibility((Group) view, view_visibility, true);
                    } else {
                        view.setVisibility(view_visibility);
                    }
                }
            }
        }
    }

    /**
     * Stores the visibility wanted for one child of the flow. It applies it at once only if the
     * flow is VISIBLE or already has that same visibility. For example, with the flow GONE, asking
     * for a VISIBLE child stores the value and leaves the child unchanged until a later refresh.
     */
    public static void setVisibility(@Nullable Flow flow, @NonNull View view, int visibility) {
        if (flow == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        SparseIntArray sparseIntArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            initTag(flow);
            sparseIntArray = (SparseIntArray) flow.getTag(R.id.zm_tag_constraint_helper);
        }

        if (sparseIntArray == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        // Entries are keyed by view id. The refresh reads back only ids in the flow's referenced
        // list, so an entry for any other view is never applied later.
        sparseIntArray.put(view.getId(), visibility);
        if (flow.getVisibility() == visibility || flow.getVisibility() == View.VISIBLE) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Creates the tag at most once per helper. The empty array is attached before any early
     * return, so a helper with no references or no ConstraintLayout parent keeps an empty map.
     * Such a helper is never snapshotted again, and its refreshes do nothing.
     */
    private static void initTag(@Nullable ConstraintHelper helper) {
        if (helper == null) {
            ZmExceptionDumpUtils.throwNullPointException("initTag");
            return;
        }

        SparseIntArray sparseIntArray = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if (sparseIntArray == null) {
            sparseIntArray = new SparseIntArray();
            helper.setTag(R.id.zm_tag_constraint_helper, sparseIntArray);
            int[] referenceIds = helper.getReferencedIds();
            if (referenceIds == null || referenceIds.length == 0) {
                return;
            }

            ViewParent viewParent = helper.getParent();
            if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
                return;
            }
            ConstraintLayout constraintLayout = (ConstraintLayout) viewParent;
            for (int reference_id : referenceIds) {
                View view = constraintLayout.findViewById(reference_id);
                if (view != null) {
                    // Views that cannot be found in the parent get no entry, so the refresh leaves
                    // them alone.
                    sparseIntArray.put(reference_id, view.getVisibility());
                }
            }
        }
    }
}
