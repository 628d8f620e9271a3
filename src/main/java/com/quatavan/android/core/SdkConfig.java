/*
 * Holds the SDK's settings in one lazily created instance. The constructor parses the assets file
 * once, and a missing or unreadable file leaves an empty object, so every lookup falls back to its
 * default. getValue and getParams read file values and convert them to the default's type, while
 * the setters hold the values set at run time. Every URL is built from QuataVanConfig.sdkHost plus
 * a path, and buildGameUrl and buildHandlerUrl both return getBaseUrl(path).
 */
package com.quatavan.android.core;

import android.content.pm.ApplicationInfo;

import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import org.json.JSONObject;

/**
 * The SDK's settings: the values of assets/quatavan_config.json, loaded on first use, and the ones
 * that the game and the platform set while running.
 */
public class SdkConfig {
    private static SdkConfig instance;

    private final JSONObject config;
    private String appId;
    private String appKey;
    private String mainChannel;
    private String payment;
    private String channel;
    private String oaid;
    /**
     * Defaults to 1, meaning no scaling, until setFontScale is called.
     */
    private float fontScale = 1f;
    private String uuid;
    private String androidId;
    private String imei;

    /**
     * synchronized ensures that only one instance is made, so the file is read only once.
     */
    public static synchronized SdkConfig getInstance() {
        if (YWUtils.isEmpty(instance)) {
            instance = new SdkConfig();
        }
        return instance;
    }

    private SdkConfig() {
        JSONObject json = new JSONObject();
        try {
            // Catching Throwable covers both a failed asset read and a JSONException, and in
            // either case config stays an empty JSONObject.
            json = new JSONObject(YWUtils.readAssetsString(SdkConstants.configFile));
        } catch (Throwable e) {
            YWLogger.w(e, "Configuration not read [%s]", SdkConstants.configFile);
        }
        config = json;
    }

    /**
     * The configured value, or def when the file has none or an empty one.
     */
    public static Object getValue(String key, Object def) {
        // opt returns null for a key that is absent, and isEmpty then sends back def.
        Object value = getInstance().config.opt(key);
        return YWUtils.isEmpty(value) ? def : value;
    }

    /**
     * The configured value converted to the type of def.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParams(String key, T def) {
        Object value = getValue(key, def);
        // The file's value becomes its text, for example 123 in the file returns "123".
        if (def instanceof String) return (T) String.valueOf(value);
        if (def instanceof Integer) return (T) Integer.valueOf(YWUtils.fmtInt(value));
        if (def instanceof Long) return (T) Long.valueOf(YWUtils.fmtLong(value));
        if (def instanceof Float) return (T) Float.valueOf(YWUtils.fmtFloat(value));
        if (def instanceof Double) return (T) Double.valueOf(YWUtils.fmtDouble(value));
        if (def instanceof Boolean) return (T) Boolean.valueOf(YWUtils.fmtBool(value));
        // For any other type the value is returned unchanged. The unchecked cast means that a
        // wrong type only fails where the caller uses the result.
        return (T) value;
    }

    /**
     * The app id that the game set, else the configured one, else def.
     */
    public static String getAppId(String def) {
        String appId = getInstance().appId;
        // An app id set at run time wins over the file. For example, with neither present,
        // AppContextHolder.init's call getAppId("") returns "".
        return YWUtils.isNotEmpty(appId) ? appId : getParams(SdkConstants.appIdKey, def);
    }

    public static String getBaseUrl(String path) {
        return YWUtils.fmtUrl(QuataVanConfig.sdkHost, path);
    }

    public static String buildGameUrl(String path) {
        return getBaseUrl(path);
    }

    public static String buildHandlerUrl(String path) {
        return getBaseUrl(path);
    }

    public static boolean isDebug() {
        // Reads the debuggable flag of the app's ApplicationInfo.
        return (AppContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getUuid() {
        // Each of these getters returns null until the matching setter has run.
        return getInstance().uuid;
    }

    public static String getOaid() {
        return getInstance().oaid;
    }

    public static String getAndroidId() {
        return getInstance().androidId;
    }

    public static String getImei() {
        return getInstance().imei;
    }

    public String getChannel() {
        return channel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMainChannel(String mainChannel) {
        this.mainChannel = mainChannel;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
