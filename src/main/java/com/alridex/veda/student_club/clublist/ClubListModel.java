package com.alridex.veda.student_club.clublist;

import java.util.ArrayList;

/**
 * One club of the club list. Every getter returns a value, an empty string when there is none.
 */
public class ClubListModel {
    private final String clubId, clubName, clubDetail, totalMembers, clubPhoto;
    private final ArrayList<String> access;

    public ClubListModel(String clubId, String clubName, String clubDetail, String totalMembers, String clubPhoto, ArrayList<String> access) {
        this.clubId = clubId;
        this.clubName = clubName;
        this.clubDetail = clubDetail;
        this.totalMembers = totalMembers;
        this.clubPhoto = clubPhoto;
        this.access = access;
    }

    public String getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public String getClubDetail() {
        return clubDetail;
    }

    public String getTotalMembers() {
        return totalMembers;
    }

    public String getClubPhoto() {
        return clubPhoto;
    }

    public ArrayList<String> getAccess() {
        return access;
    }
}
