/*
 * Wraps one ZmUserVideoRenderUnit that is created on the first startRunning and kept in the base
 * view's field. Later calls reuse it, and the getters report 0 until it exists.
 */
package com.belrozo.videobox.conference.ui.view.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.ZmSingleRenderView;
import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoRenderUnit;

/**
 * Shows the active user's video in one unit.
 */
public class ZmActiveUserVideoView extends ZmSingleRenderView {

    public ZmActiveUserVideoView(@NonNull Context context) {
        super(context);
    }

    /**
     * The unit, made at the first start and kept for later ones.
     */
    @Nullable
    private ZmUserVideoRenderUnit getUnit() {
        // In this class only startRunning sets the field, and it always sets a
        // ZmUserVideoRenderUnit, so the cast holds for units made here.
        return (ZmUserVideoRenderUnit) mRenderingUnit;
    }

    public int getConfInstType() {
        ZmUserVideoRenderUnit unit = getUnit();
        // 0 is the answer while no unit exists yet.
        return unit == null ? 0 : unit.getConfInstType();
    }

    public long getUserId() {
        ZmUserVideoRenderUnit unit = getUnit();
        return unit == null ? 0 : unit.getUserId();
    }

    public void startRunning(int confInstType, long userId) {
        ZmUserVideoRenderUnit unit = getUnit();
        if (unit == null) {
            unit = new ZmUserVideoRenderUnit(getContext());
            // The cover fills the view, so the unit's video and its extension panels take up the
            // whole area.
            addView(unit.getCover(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mRenderingUnit = unit;
        }
        // For the existing unit, a different user means a stop then a start, and the same user
        // changes nothing.
        unit.startRunning(confInstType, userId);
    }

    public void stopRunning() {
        ZmUserVideoRenderUnit unit = getUnit();
        // Before the first start there is no unit, so stopping does nothing.
        if (unit != null) {
            unit.stopRunning();
        }
    }

    /**
     * Lays the unit out again in the space the meeting's bars leave.
     */
    public void refreshLayout() {
        requestLayout();
    }

    public void setBacksplash(@Nullable Bitmap backsplash) {
        // Null clears the background. Otherwise the bitmap is wrapped with this view's resources,
        // which set its display density.
        setBackground(backsplash == null ? null : new BitmapDrawable(getResources(), backsplash));
    }
}
