/*
 * Mutable holder for one parent's card in the profile list: name, occupation, phone and image. It
 * is filled through its setters. Every field stays null until its setter is called.
 */
package com.alridex.veda.profile;

/**
 * A parent's card in the profile list.
 */
public class ParentsInfoModel {
    private String name, occupation, phone, image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
