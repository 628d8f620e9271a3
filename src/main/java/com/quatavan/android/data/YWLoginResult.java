package com.quatavan.android.data;

import com.quatavan.android.bean.QuataVanUser;

import org.json.JSONObject;

/**
 * The data of a login answer: the user, and whether the login signed the user up.
 */
public class YWLoginResult {
    private final QuataVanUser user;
    private final boolean register;

    public YWLoginResult(JSONObject data) {
        user = new QuataVanUser(data.optString("openId"), data.optString("userName"), data.optString("token"));
        register = data.optBoolean("isRegister");
    }

    public QuataVanUser getUser() {
        return user;
    }

    public boolean isRegister() {
        return register;
    }
}
