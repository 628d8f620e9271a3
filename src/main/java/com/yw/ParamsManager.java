/*
 * Loads the channel JSON from assets when init runs and answers string lookups from it. Until init
 * succeeds, isInit is false and every lookup returns an empty string.
 */
package com.yw;

import android.content.Context;

import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The channel's parameters, read from assets/quatavan_channel.json.
 */
public class ParamsManager {
    private static final ParamsManager instance = new ParamsManager();
    private JSONObject params;

    public static ParamsManager getInstance() {
        return instance;
    }

    public boolean isInit() {
        return YWUtils.isNotEmpty(params);
    }

    public void init(Context context) {
        // try-with-resources closes the asset stream. A missing file or bad JSON is logged, and
        // params keeps its earlier value.
        try (InputStream stream = context.getAssets().open(SdkConstants.channelConfigFile)) {
            params = new JSONObject(YWUtils.toString(stream));
        } catch (Throwable e) {
            YWLogger.e(e, "Channel parameters not read [%s]", SdkConstants.channelConfigFile);
        }
    }

    /**
     * @return the parameter, "" when there is none
     */
    public String getStringParam(String key) {
        // optString gives "" for a missing key and turns a non-string value into text, so the
        // number 5 comes back as "5".
        return isInit() ? params.optString(key) : "";
    }
}
