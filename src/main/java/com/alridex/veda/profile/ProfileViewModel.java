/*
 * Immutable header data for the profile list: the student's image, name, class, section, address
 * and roll number. All values are fixed once in the constructor and read back through getters.
 * Nothing in the class checks or changes them.
 */
package com.alridex.veda.profile;

/**
 * The header of the profile list: the student's photo, name, class, section, address and roll
 * number.
 */
public class ProfileViewModel {
    /**
     * Final fields with no setters, so a changed profile needs a new instance.
     */
    private final String image, name, classs, section, address, rollNo;

    public ProfileViewModel(String image, String name, String classs, String section, String address, String rollNo) {
        this.image = image;
        this.name = name;
        this.classs = classs;
        this.section = section;
        this.address = address;
        this.rollNo = rollNo;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getClasss() {
        return classs;
    }

    public String getSection() {
        return section;
    }

    public String getAddress() {
        return address;
    }

    public String getRollNo() {
        return rollNo;
    }
}
