/*
 * Robolectric tests for the club list adapter and for the club screen, which loads a club's
 * members from a local school portal. Before each test a system property points the API client at
 * the portal's port, and after the test the portal stops and the property is cleared. The list
 * test hosts the adapter in a bare activity and checks the rows, the photos, the activity that a
 * tapped row starts, and how a recycled row is blanked. The club tests cover a member list, an
 * empty club, no connection and a server that cannot be reached.
 */
package com.alridex.veda.student_club;

import static android.os.Looper.getMainLooper;
import static com.alridex.veda.activities.ProfileTest.await;
import static com.alridex.veda.activities.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.newhorizon.R;
import com.alridex.veda.activities.ProfileTest;
import com.alridex.veda.retrofit.ApiClient;
import com.alridex.veda.student_club.clublist.ClubListAdaptor;
import com.alridex.veda.student_club.clublist.ClubListModel;
import com.alridex.veda.student_club.clubmember.ClubMemberModel;
import com.alridex.veda.student_club.clubmember.ClubMembersAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import schoolportal.SchoolPortal;

@RunWith(RobolectricTestRunner.class)
public class StudentClubTest {
    /**
     * An inline image for the adapters to decode. The tests only check that a drawable appears for
     * it.
     */
    static final String PHOTO = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mN4KZcMRwzEcQBU8hahJICIHwAAAABJRU5ErkJggg==";
    SchoolPortal portal;

    @Before
    public void startPortal() throws Exception {
        portal = SchoolPortal.start(0, ProfileTest.DATA);
        // ApiClient reads its server address from this property, so requests go to the loopback
        // portal and not to a real server.
        System.setProperty(ApiClient.SERVER_PROPERTY, "http://127.0.0.1:" + portal.port());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_user_id", "501").putString("publicKey", portal.baseUrl()).apply();
    }

    @After
    public void stopPortal() {
        portal.stop();
        // Clearing the property keeps the portal's address from leaking into later tests.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    static StudentClubActivity open(String clubId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentClubActivity.class)
                .putExtra("CLUB_NAME", "Science club").putExtra("CLUB_ID", clubId);
        // The activity reads the club name and id from these extras, and the name becomes its
        // title.
        return Robolectric.buildActivity(StudentClubActivity.class, intent).setup().get();
    }

    static ImageView photo(RecyclerView list, int row, int id) {
        // Reads attached children, so row is the index of a row on screen, not an adapter
        // position.
        return list.getChildAt(row).findViewById(id);
    }

    @Test
    public void clubListShowsClubsAndOpensTheTappedOne() throws Exception {
        // A bare activity hosts the adapter, so the rows and clicks are tested without the screen
        // that normally holds the list.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ClubListAdaptor adaptor = new ClubListAdaptor();
        list.setAdapter(adaptor);
        activity.setContentView(list);
        ArrayList<String> access = new ArrayList<>(Arrays.asList("members", "notices"));
        adaptor.addClubsListData(new ArrayList<>(Arrays.asList(
                new ClubListModel("11", "Science club", "Experiments on Fridays", "2", PHOTO, access),
                new ClubListModel("12", "Chess club", "Games after school", "0", "", access))));
        // Photos are decoded after binding, so the test waits for the first row's drawable and not
        // just for the rows.
        await(() -> list.getChildCount() == 2 && photo(list, 0, R.id.clubPhoto).getDrawable() != null);
        // The member count "2" is shown as "2 members", and "0" as "0 members".
        assertEquals("Science club|2 members|Experiments on Fridays|Chess club|0 members|Games after school|", text(list));
        // An empty photo string leaves the image view without a drawable.
        assertNull(photo(list, 1, R.id.clubPhoto).getDrawable());

        list.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudentClubActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Chess club", started.getStringExtra("CLUB_NAME"));
        assertEquals("12", started.getStringExtra("CLUB_ID"));
        // The tapped row passes its name, id and access list on to StudentClubActivity as extras.
        assertEquals(access, started.getStringArrayListExtra("CLUB_ACCESS"));

        // A club with nothing to show, bound to the row of one with everything, leaves it blank.
        adaptor.addClubsListData(new ArrayList<>(Arrays.asList(new ClubListModel("13", "", "", "", "", access))));
        // The single new club is bound into the row that showed the first club, so blank texts and
        // a null drawable prove that binding clears the old values and does not just skip empty
        // fields.
        await(() -> list.getChildCount() == 1);
        assertEquals("|||", text(list));
        assertNull(photo(list, 0, R.id.clubPhoto).getDrawable());
    }

    @Test
    public void clubWithMembersListsThem() throws Exception {
        StudentClubActivity club = open("11");
        RecyclerView list = club.findViewById(R.id.recyclerView);
        await(() -> list.getChildCount() == 2 && photo(list, 0, R.id.memberPhoto).getDrawable() != null);
        // The title comes from the CLUB_NAME extra, not from the portal's reply.
        assertEquals("Science club", club.getTitle().toString());
        assertEquals("Asha Karki|President|Nima Sherpa|Secretary|", text(list));
        assertNull(photo(list, 1, R.id.memberPhoto).getDrawable());
        // The loading dialog is dismissed once the members are shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A member with nothing to show, bound to the row of one with everything, leaves it blank.
        ((ClubMembersAdapter) list.getAdapter()).addClubMemberData(new ArrayList<>(Arrays.asList(new ClubMemberModel("", "", "", "", "", "", ""))));
        await(() -> list.getChildCount() == 1);
        // Two blank fields followed by a null photo show that binding an empty member clears the
        // recycled row.
        assertEquals("||", text(list));
        assertNull(photo(list, 0, R.id.memberPhoto).getDrawable());
    }

    @Test
    public void clubWithoutMembersShowsThePlaceholder() throws Exception {
        StudentClubActivity club = open("12");
        View placeholder = club.findViewById(R.id.no_data_placeholder);
        // For club 12 the portal returns no members, so the placeholder and its image are shown.
        await(() -> placeholder.getVisibility() == View.VISIBLE && club.<ImageView>findViewById(R.id.no_data_holder_iv).getDrawable() != null);
        assertEquals("No members|This club has no members yet.|", text(placeholder));
        // The member list's container is hidden while the placeholder shows.
        assertEquals(View.GONE, club.findViewById(R.id.memberLL).getVisibility());
    }

    @Test
    public void noConnectionOrNoServerEndsInAToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored for the second half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("11");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        // Without a network the screen shows no loading dialog and sends no request at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(portal.calls.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but the portal stopped, the request fails when it tries to
        // connect.
        portal.stop();
        open("11");
        // The loading dialog is shown first and dismissed on failure. The extra idle lets the
        // toast posted after that be shown.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(getMainLooper()).idle();
        assertEquals("The school server could not be reached. Try again later.", ShadowToast.getTextOfLatestToast());
    }
}
