/*
 * Holds one club member record as seven strings taken from the member list reply. Only the name,
 * position and image have getters, which ClubMembersAdapter reads to fill a row.
 */
package com.alridex.veda.student_club.clubmember;

public class ClubMemberModel {

    String memberName, position, image, classs, section,clubDetailId,studentClubUnit;

    /**
     * The argument order differs from the field declaration order, so callers must pass class and
     * section second and third, and image last.
     */
    public ClubMemberModel(String memberName, String classs, String section, String clubDetailId, String position, String studentClubUnit, String image) {
        this.memberName = memberName;
        this.classs = classs;
        this.section = section;
        this.clubDetailId = clubDetailId;
        this.position = position;
        this.studentClubUnit = studentClubUnit;
        this.image = image;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }
}
