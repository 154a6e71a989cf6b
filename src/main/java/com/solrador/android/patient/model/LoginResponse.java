/*
 * LoginResponse holds the session id and the user and member ids returned by a login. The account
 * creation date stays an unparsed string.
 */
package com.solrador.android.patient.model;

public class LoginResponse {
    private String session_id;
    private int user_id;
    private int member_id;
    private String account_creation_date;

    public String getAccount_creation_date() {
        return account_creation_date;
    }

    public int getMember_id() {
        return member_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public int getUser_id() {
        return user_id;
    }
}
