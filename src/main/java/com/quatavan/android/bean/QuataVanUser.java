package com.quatavan.android.bean;

/**
 * The signed-in user that login hands to the game: the SDK's open id, the user name and the
 * session token.
 */
public class QuataVanUser {
    private final String openId;
    private final String userName;
    private final String token;

    public QuataVanUser(String openId, String userName, String token) {
        this.openId = openId;
        this.userName = userName;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "QuataVanUser{" +
                "openId='" + openId + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
