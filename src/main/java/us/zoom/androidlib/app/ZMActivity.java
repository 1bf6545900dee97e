package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

import us.zoom.androidlib.app.model.ZmActivityLifecycleMgr;

/**
 * The base of the library's activities. It tells the lifecycle manager of each user interaction.
 */
public class ZMActivity extends AppCompatActivity {
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        ZmActivityLifecycleMgr.getInstance().onUserInteraction();
    }
}
