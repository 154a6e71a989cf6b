/*
 * Immutable user identity made of three nullable strings. EMPTY is the shared all-null instance,
 * and isEmpty is true only when all three fields are null, whichever constructor built it.
 */
package com.crashlytics.android.core;

public class UserInfo {
    public final String userId;
    public final String userName;
    public final String userEmail;

    public final static UserInfo EMPTY = new UserInfo();

    public UserInfo() {
        this(null, null, null);
    }

    public UserInfo(String userId, String userName, String userEmail) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    public boolean isEmpty() {
        return userId == null && userName == null && userEmail == null;
    }
}
