package com.belrozo.videobox.confapp.meeting.scene;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A render view showing one unit, whose cover fills the view.
 */
public class ZmSingleRenderView extends FrameLayout {

	@Nullable
	protected IZmRenderUnit mRenderingUnit;

	public ZmSingleRenderView(@NonNull Context context) {
		super(context);
	}

	@Nullable
	public IZmRenderUnit getRenderingUnit() {
		return mRenderingUnit;
	}
}
