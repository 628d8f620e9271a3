/*
 * Turns a server error object into a checked exception that keeps the numeric code alongside the
 * message.
 */
package com.quatavan.android.error;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom error information defined by SDK
 */
public class YWResponseException extends Exception {

    private final int code;

    public YWResponseException(JSONObject jsonObject) throws JSONException {
        super(jsonObject.getString("msg"));
        code = jsonObject.getInt("code");
    }

    @Override
    public String getMessage() {
        // Appends the code, so msg "expired" with code 401 reads "expired(401)".
        return String.format(Locale.getDefault(), "%s(%d)", super.getMessage(), code);
    }

}
