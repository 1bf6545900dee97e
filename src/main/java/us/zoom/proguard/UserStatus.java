package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * The users whose status changed in one event.
 */
public class UserStatus {
    @NonNull
    private final List<UserInfo> userList;

    public UserStatus(@NonNull List<UserInfo> userList) {
        this.userList = userList;
    }

    @NonNull
    public List<UserInfo> getUserList() {
        return userList;
    }
}
