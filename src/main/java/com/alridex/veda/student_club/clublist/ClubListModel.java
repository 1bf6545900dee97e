package com.alridex.veda.student_club.clublist;

import java.util.ArrayList;

/**
 * One club of the club list. It keeps what it is given, and each getter returns that as it is.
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
