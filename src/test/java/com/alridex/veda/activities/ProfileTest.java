/*
 * Robolectric tests for the student profile screen, each run against a local school portal started
 * from a JSON data file. Before each test the default preferences are seeded with a logged-in user
 * whose server address points at that portal. The static helpers await, text, rows and dialogText
 * turn screens and dialogs into strings that the assertions compare. Every screen started through
 * start() is closed after the test, before the portal stops. The tests cover the loaded and cached
 * profile, complaints with and without attached images, local broadcasts, logout of a disabled
 * student, the birthday alarm and the up arrow.
 */
package com.alridex.veda.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.newhorizon.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import schoolportal.SchoolPortal;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Shared with StudentClubTest, which starts its portal from the same data file.
     */
    public static final File DATA = new File("src/test/resources/schoolportal/school-portal.json");
    SchoolPortal portal;
    SharedPreferences prefs;

    @Before
    public void startPortal() throws Exception {
        // The portal's user entries come from DATA, which lets the offline test copy user 501
        // straight out of the file.
        portal = SchoolPortal.start(0, DATA);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The logged-in flag key is "loggedIn" followed by the user name, and the cached profile
        // key is "studentProfileDetail" followed by it, so a test that switches user must set a
        // matching flag, as disabledStudentIsLoggedOut does.
        prefs.edit().putString("primaryColor", "#3F51B5").putString("userName", "asha.k").putString("app_user_id", "501")
                .putString("studentId", "7").putString("publicKey", portal.baseUrl()).putBoolean("loggedInasha.k", true).apply();
    }

    @After
    public void stopPortal() {
        // Screens are closed before the portal stops so that none of them is still talking to it
        // when it goes away.
        started.forEach(ActivityController::close);
        portal.stop();
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms on each pass, so a
     * condition gets about ten seconds plus idle time before the final assertion fails the test. A
     * condition that already holds returns at once without idling the looper.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    // The text of every TextView under the view, each followed by "|".
    public static String text(View view) {
        // A TextView, including subclasses such as EditText and Button, ends the recursion with
        // its own text. For a group holding TextViews "A" and "B" the result is "A|B|". Any other
        // view that is not a ViewGroup adds nothing.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    // Every row of the profile list, bound one by one.
    static String rows(Profile profile) {
        RecyclerView list = profile.findViewById(R.id.rvProfileView);
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a fresh holder that is bound but never attached, so rows off the
            // screen are read too, which the check for 26 rows depends on.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            text.append(text(holder.itemView));
        }
        return text.toString();
    }

    /**
     * Reads the most recently shown dialog, which is not always the dialog a test holds in a
     * variable, because the complaint dialog opens further message dialogs on top of itself.
     */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    // Every screen a test starts is closed after it, so none listens on into the next test.
    final ArrayList<ActivityController<Profile>> started = new ArrayList<>();

    ActivityController<Profile> start() {
        // setup() takes the activity through create, start and resume, so the screen has begun
        // loading by the time start() returns.
        ActivityController<Profile> controller = Robolectric.buildActivity(Profile.class).setup();
        started.add(controller);
        return controller;
    }

    void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network the screen takes its offline path and sends no request to the
        // portal.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineShowsTheServersProfileAndCachesIt() throws Exception {
        Profile profile = start().get();
        // Waits for all 26 rows, which only appear once the server's reply has been bound.
        await(() -> profile.<RecyclerView>findViewById(R.id.rvProfileView).getAdapter().getItemCount() == 26);
        String rows = rows(profile);
        assertTrue(rows, rows.startsWith("Asha Karki|Class 8, section B|Lalitpur|Roll no. 12|Student|ID|asha.k|"));
        // The parents' rows sit in the middle of the list, so only containment is checked for
        // them, while the first and last rows pin down both ends.
        assertTrue(rows, rows.contains("|Father|Ram Karki|Engineer|9800000002|Father's office|Roads Office|"));
        assertTrue(rows, rows.endsWith("|Mother|Sita Karki|Doctor|9800000003|Mother's office|City Hospital|Mother's office phone|015550002|"));
        // Loading the profile also stores the date of birth on its own, which is the value the
        // birthday alarm test reads.
        assertEquals("2008-05-14", prefs.getString("dob", ""));
        assertTrue(prefs.getString("studentProfileDetailasha.k", "").contains("\"name\":\"Asha Karki\""));
    }

    @Test
    public void offlineShowsTheCachedProfileOrNothing() throws Exception {
        offline();
        // Offline and with nothing cached, the list stays empty.
        assertEquals(0, start().get().<RecyclerView>findViewById(R.id.rvProfileView).getAdapter().getItemCount());
        // Copies user 501's object exactly as the portal would serve it, so the cached form must
        // match the server's JSON for the second screen to show it.
        String user = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()))).getAsJsonObject()
                .getAsJsonObject("users").get("501").toString();
        prefs.edit().putString("studentProfileDetailasha.k", user).apply();
        assertTrue(rows(start().get()).startsWith("Asha Karki|"));
    }

    Dialog openComplaint(Profile profile) {
        // The edit icon on the profile opens the complaint dialog.
        profile.findViewById(R.id.ivProfileEdit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void complaintWithoutImagesReachesTheServer() throws Exception {
        Profile profile = start().get();
        // The login check happens when the complaint is submitted, not when the dialog opens, so
        // clearing the flag after opening is enough to trigger it.
        prefs.edit().putBoolean("loggedInasha.k", false).apply();
        Dialog complaint = openComplaint(profile);
        View submit = complaint.findViewById(R.id.btn_submit);
        submit.performClick();
        // Each rejected submit shows a message and leaves the button enabled, so the user can
        // correct the complaint and try again.
        assertTrue(dialogText().contains("Log in to send a complaint."));
        assertTrue(submit.isEnabled());

        prefs.edit().putBoolean("loggedInasha.k", true).apply();
        submit.performClick();
        assertTrue(dialogText().contains("Write the description of your complaint."));
        assertTrue(submit.isEnabled());

        EditText description = complaint.findViewById(R.id.txt_description);
        description.setText("The bus was late");
        // Position 2 of the complaint spinner is sent as the title "Teachers", and the
        // confirmation message repeats that title.
        complaint.<Spinner>findViewById(R.id.studentComplainSpinner).setSelection(2);
        submit.performClick();
        await(() -> dialogText().contains("Your complaint Teachers has been received"));
        assertEquals("Teachers", portal.complaints.get(0).get("title"));
        assertEquals("The bus was late", portal.complaints.get(0).get("description"));
        // With no attachments the portal still receives a files field, holding an empty JSON
        // array.
        assertEquals("[]", portal.complaints.get(0).get("files"));
        // The positive button of the confirmation dialog clears the description and dismisses the
        // complaint dialog underneath it.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", description.getText().toString());
        assertFalse(complaint.isShowing());
    }

    @Test
    public void complaintImagesAreUploadedAndTheirUrlsSent() throws Exception {
        Profile profile = start().get();
        Dialog complaint = openComplaint(profile);
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/custom_progress_dialog.png").toPath());
        Uri picked = Uri.parse("content://media/external/images/media/poster.png");
        Uri download = Uri.parse("content://downloads/public/poster.png");
        // Both content Uris serve fixed bytes, so what the portal stores can be compared byte for
        // byte.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        shadowOf(profile.getContentResolver()).registerInputStream(download, new ByteArrayInputStream("poster".getBytes()));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(picked);
        uris.add(download);
        // Request code 27 delivers a list of Uris, and request code 42141 below delivers file
        // paths. -1 is Activity.RESULT_OK.
        profile.onActivityResult(27, -1, new Intent().putParcelableArrayListExtra("intent_path", uris));
        File jpg = new File(profile.getCacheDir(), "photo.jpg");
        // A 64 by 64 JPEG written to the cache directory serves as the file-path attachment.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(jpg.getPath());
        profile.onActivityResult(42141, -1, new Intent().putStringArrayListExtra("EXTRA_IMAGE_PATH", paths));

        complaint.<EditText>findViewById(R.id.txt_description).setText("Broken desk");
        complaint.findViewById(R.id.btn_submit).performClick();
        await(() -> portal.complaints.size() == 1);
        String[] urls = new com.google.gson.Gson().fromJson(portal.complaints.get(0).get("files"), String[].class);
        // The three uploads arrive in the order they were attached: the picked Uri, the download
        // Uri, then the file path.
        assertEquals(3, urls.length);
        assertTrue(java.util.Arrays.equals(png, portal.file(urls[0])));
        assertEquals("poster", new String(portal.file(urls[1])));
        // The first two uploads are byte-identical to their sources, but the uploaded bytes of the
        // path image differ from the file on disk, so that image is not sent as is.
        assertFalse(java.util.Arrays.equals(Files.readAllBytes(jpg.toPath()), portal.file(urls[2])));
    }

    @Test
    public void failedUploadLeavesTheComplaintSendable() throws Exception {
        Profile profile = start().get();
        Dialog complaint = openComplaint(profile);
        File png = new File("src/main/res/drawable/custom_progress_dialog.png");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(png.getAbsolutePath());
        profile.onActivityResult(42141, -1, new Intent().putStringArrayListExtra("EXTRA_IMAGE_PATH", paths));
        // Switching the user id to 999 after attaching the image is what makes the upload fail in
        // this test.
        prefs.edit().putString("app_user_id", "999").apply();
        complaint.<EditText>findViewById(R.id.txt_description).setText("Broken desk");
        View submit = complaint.findViewById(R.id.btn_submit);
        submit.performClick();
        // Submit stays disabled while the upload is in flight, and a failure enables it again with
        // the dialog still open and no complaint recorded.
        assertFalse(submit.isEnabled());
        await(submit::isEnabled);
        assertTrue(complaint.isShowing());
        assertTrue(portal.complaints.isEmpty());
    }

    @Test
    public void localBroadcastShowsItsTitleAndMessageAfterAPause() {
        // Pausing and resuming before the broadcast checks that the receiver still delivers after
        // a pause.
        Profile profile = start().pause().resume().get();
        LocalBroadcastManager.getInstance(profile).sendBroadcast(new Intent("1000").putExtra("title", "Holiday").putExtra("message", "No school tomorrow"));
        shadowOf(getMainLooper()).idle();
        assertTrue(dialogText().contains("Holiday|No school tomorrow|"));
    }

    @Test
    public void disabledStudentIsLoggedOut() throws Exception {
        prefs.edit().putString("userName", "bikash").putString("app_user_id", "502").putBoolean("loggedInbikash", true).apply();
        start();
        // The portal treats user 502 as disabled, so the screen clears that user's logged-in flag
        // and reports a logout for the id.
        await(() -> !prefs.getBoolean("loggedInbikash", false));
        assertEquals("502", portal.logouts.get(0));
    }

    @Test
    public void birthdayAlarmIsSetForTheNextBirthday() {
        // The date of birth must be stored before the screen starts, because the alarm is
        // scheduled while the screen starts up.
        prefs.edit().putString("dob", "2008-05-14").apply();
        start();
        Calendar alarm = Calendar.getInstance();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        alarm.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(Calendar.MAY, alarm.get(Calendar.MONTH));
        assertEquals(14, alarm.get(Calendar.DAY_OF_MONTH));
        // The alarm falls at 08:00 on the birth month and day.
        assertEquals(8, alarm.get(Calendar.HOUR_OF_DAY));
        long untilThen = alarm.getTimeInMillis() - System.currentTimeMillis();
        // The alarm must lie in the future and at most 366 days ahead. For example, if today is
        // already past 14 May at 08:00, the alarm falls in next year's May, and 366 days covers a
        // leap year in between.
        assertTrue(untilThen > 0 && untilThen <= 366L * 24 * 60 * 60 * 1000);
    }

    @Test
    public void upArrowClosesTheScreen() {
        Profile profile = start().get();
        // android.R.id.home is the id of the action bar's up arrow, and handling it must finish
        // the activity.
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertTrue(profile.isFinishing());
    }
}
