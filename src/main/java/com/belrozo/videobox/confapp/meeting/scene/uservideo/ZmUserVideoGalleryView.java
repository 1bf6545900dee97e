/*
 * Lays out one equal-width unit per conference user in a horizontal row and keeps the units in
 * step with the conference's user list. updateSubscription removes surplus units from the end,
 * creates any that are missing, then starts each unit on the user at the same index.
 */
package com.belrozo.videobox.confapp.meeting.scene.uservideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.IZmUserSubscribingRenderUnit;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.UserInfo;

/**
 * Shows the conference's users side by side, one unit each.
 */
public class ZmUserVideoGalleryView extends LinearLayout {

	@NonNull
	private final ArrayList<IZmUserSubscribingRenderUnit> mUnits = new ArrayList<>();

	public ZmUserVideoGalleryView(@NonNull Context context) {
		super(context);
	}

	@NonNull
	public ArrayList<IZmUserSubscribingRenderUnit> getUnits() {
		// Returns the live list, not a copy, so a caller that changes it bypasses the view adds
		// and removes done here.
		return mUnits;
	}

	/**
	 * Runs one unit for each user the conference lists, in its order; the units left over are
	 * stopped and removed.
	 */
	public void updateSubscription() {
		List<UserInfo> users = ConfInstanceMgr.getInstance().getConfContext().getUserList();
		// Trimming from the end keeps the remaining units at their positions. For example, 5 units
		// and 3 users means units 4 and 3 are stopped and their covers removed.
		while (mUnits.size() > users.size()) {
			IZmUserSubscribingRenderUnit unit = mUnits.remove(mUnits.size() - 1);
			unit.stopRunning();
			removeView(unit.getCover());
		}
		for (int i = 0; i < users.size(); i++) {
			// i can only reach the size and never pass it, because at most one unit is appended
			// per step.
			if (i == mUnits.size()) {
				ZmUserVideoRenderUnit unit = new ZmUserVideoRenderUnit(getContext());
				// Width 0 with weight 1 splits the row evenly, so with 4 users each cover gets a
				// quarter of the width.
				addView(unit.getCover(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				mUnits.add(unit);
			}
			// A unit already showing this user returns at once, so repeated refreshes do not
			// restart units that did not change.
			mUnits.get(i).startRunning(users.get(i).getConfInstType(), users.get(i).getUserId());
		}
	}

	public void setBacksplash(@Nullable Bitmap backsplash) {
		setBackground(backsplash == null ? null : new BitmapDrawable(getResources(), backsplash));
	}
}
