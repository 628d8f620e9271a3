/*
 * Keeps one boolean for the protocol and two strings for the last account in a private
 * SharedPreferences file. The file is fetched through the app context on every call, so
 * AppContextHolder must have a context first.
 */
package com.quatavan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatavan.android.core.AppContextHolder;

/**
 * What the SDK keeps between starts: the protocol agreement and the last account.
 */
public class YWShared {
    private static final String fileName = "quatavan_shared";
    private static final String protocolKey = "protocolAgreed";
    private static final String userNameKey = "lastUserName";
    private static final String tokenKey = "lastToken";
    private static final YWShared instance = new YWShared();

    public static YWShared getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return AppContextHolder.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void setProtocolAgreed(boolean agreed) {
        // apply writes to disk in the background, while reads through preferences see the new
        // value at once.
        preferences().edit().putBoolean(protocolKey, agreed).apply();
    }

    public boolean isProtocolAgreed() {
        // Defaults to false until setProtocolAgreed has stored a value.
        return preferences().getBoolean(protocolKey, false);
    }

    /**
     * The account that signed in last, with its token, for the automatic login.
     */
    public void setLastAccount(String userName, String token) {
        // Both keys are written in one edit, so the name and the token change together.
        preferences().edit().putString(userNameKey, userName).putString(tokenKey, token).apply();
    }

    public String getLastUserName() {
        // Empty string when no account has been stored.
        return preferences().getString(userNameKey, "");
    }

    public String getLastToken() {
        return preferences().getString(tokenKey, "");
    }
}
