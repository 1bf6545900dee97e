/*
 * An immutable pair of a conference instance type and a user id, both set at construction and only
 * read back.
 */
package us.zoom.proguard;

/**
 * A user of one conference instance.
 */
public class UserInfo {
    private final int confInstType;
    private final long userId;

    public UserInfo(int confInstType, long userId) {
        this.confInstType = confInstType;
        this.userId = userId;
    }

    public int getConfInstType() {
        return confInstType;
    }

    public long getUserId() {
        return userId;
    }
}
