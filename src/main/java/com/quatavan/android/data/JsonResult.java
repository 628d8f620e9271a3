package com.quatavan.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code":0,"msg":"..","data":{..}}. Code 0 is success.
 */
public class JsonResult extends JSONObject {

    public JsonResult(String json) throws JSONException {
        super(json);
    }

    public boolean isSuccess() {
        return optInt("code", -1) == 0;
    }

    /**
     * The data object, empty when the answer has none.
     */
    public JSONObject getData() {
        JSONObject data = optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
