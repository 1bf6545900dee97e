package us.zoom.androidlib.app;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the library's activities.
 */
public class ZMActivity extends AppCompatActivity {
}
