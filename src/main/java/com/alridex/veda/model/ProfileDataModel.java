package com.alridex.veda.model;

/**
 * One title and value row of the profile list.
 */
public class ProfileDataModel {
    private String title;
    private String actualData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActualData() {
        return actualData;
    }

    public void setActualData(String actualData) {
        this.actualData = actualData;
    }
}
