/*
 * One process-wide UserInfo is created on the first getUser call and reused afterwards; it holds a
 * user name, an access token, a user id and an auth time. Until a setter runs, the three strings
 * read "nciyuan" and the auth time reads -1.
 */
package com.qualatec.nciyuan;

public class UserInfo {

    private static UserInfo mUser;
    /**
     * This is a static flag, so it lives apart from the singleton's per-user fields.
     */
    public static boolean allow_mobile_net = false;
    private String user_name = "nciyuan";
    private String access_token = "nciyuan";
    private String user_id = "nciyuan";
    /**
     * A value of -1 means no auth time has been stored yet.
     */
    private long auth_time = -1;
    public static UserInfo getUser() {
        if (mUser == null) {
            mUser = new UserInfo();
        }
        return mUser;
    }

    private UserInfo() {

    }

    public long getAuth_time() {
        return auth_time;
    }
    public void setAuth_time(long auth_time) {
        this.auth_time = auth_time;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String userName) {
        this.user_name = userName;
    }

    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }

    public String getUserID() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
