package com.alridex.veda.interfaces;

/**
 * Receives the profile fetched by ProfileJson.
 */
public interface ProfileDataHolder {
    /**
     * storedData is the profile as kept in the preferences for the offline path, fullData the
     * profile object the server sent.
     */
    void setProfileDataHolder(String storedData, String fullData);

    void onStudentDisabled(String message);
}
