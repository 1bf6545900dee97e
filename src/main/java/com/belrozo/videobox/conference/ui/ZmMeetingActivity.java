/*
 * Builds the meeting layout in code, connects each view to its proxy and starts the video.
 * onCreate stacks the active-user view above the gallery and attaches each view to its proxy
 * before binding observers, with this activity as both arguments. It then points the active view
 * at the first listed user and has the gallery proxy refresh. onResume and onPause forward to both
 * proxies: after super on resume, before super on pause.
 */
package com.belrozo.videobox.conference.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.uservideo.ZmUserVideoGalleryView;
import com.belrozo.videobox.conference.module.confinst.ConfInstanceMgr;
import com.belrozo.videobox.conference.ui.view.render.ZmActiveUserVideoView;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.ActiveVideoViewProxy;
import com.belrozo.videobox.conference.viewmodel.model.proxy.renderview.UserVideoGalleryProxy;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.proguard.UserInfo;

/**
 * The meeting screen: the active user's video above the gallery of the conference's users, each
 * view with the proxy that passes it the conference's events.
 */
public class ZmMeetingActivity extends ZMActivity {

    /**
     * Passed to the constructors of both proxies.
     */
    private static final String TAG = "ZmMeetingActivity";

    @NonNull
    final ActiveVideoViewProxy<ZmActiveUserVideoView> activeVideoViewProxy = new ActiveVideoViewProxy<>(TAG);

    @NonNull
    final UserVideoGalleryProxy<ZmUserVideoGalleryView> userVideoGalleryProxy = new UserVideoGalleryProxy<>(TAG);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZmActiveUserVideoView activeUserVideoView = new ZmActiveUserVideoView(this);
        ZmUserVideoGalleryView userVideoGalleryView = new ZmUserVideoGalleryView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weights 3 and 1 gives the active view three quarters of the height and the
        // gallery one quarter.
        content.addView(activeUserVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
        content.addView(userVideoGalleryView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        activeVideoViewProxy.attachView(activeUserVideoView);
        userVideoGalleryProxy.attachView(userVideoGalleryView);
        activeVideoViewProxy.bindObservers(this, this);
        userVideoGalleryProxy.bindObservers(this, this);

        // The active view starts with the first user the conference lists.
        List<UserInfo> users = ConfInstanceMgr.getInstance().getConfContext().getUserList();
        // With no users the active view never gets a unit, so its getters return 0.
        if (!users.isEmpty()) {
            // The proxy gets the same user the view is started on, so the two refer to one user.
            activeVideoViewProxy.setUserKey(users.get(0));
            activeUserVideoView.startRunning(users.get(0).getConfInstType(), users.get(0).getUserId());
        }
        userVideoGalleryProxy.refreshSubscription();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activeVideoViewProxy.onResume();
        userVideoGalleryProxy.onResume();
    }

    @Override
    protected void onPause() {
        // Both proxies are paused while the activity is still resumed, the mirror of onResume's
        // order.
        activeVideoViewProxy.onPause();
        userVideoGalleryProxy.onPause();
        super.onPause();
    }
}
