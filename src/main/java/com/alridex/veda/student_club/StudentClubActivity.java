package com.alridex.veda.student_club;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alridex.newhorizon.R;
import com.alridex.veda.student_club.clubmember.ClubMemberFragment;

/**
 * One student club: its name in the toolbar and its members below. Started with the extras
 * CLUB_NAME, CLUB_ID and CLUB_ACCESS.
 */
public class StudentClubActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_club);

        Toolbar toolbar = findViewById(R.id.clubToolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("CLUB_NAME"));

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.clubFragmentContainer, new ClubMemberFragment())
                    .commit();
        }
    }

    /**
     * The id of the club this screen shows, for its fragments.
     */
    public String sendClubId() {
        return getIntent().getStringExtra("CLUB_ID");
    }
}
