/*
 * For each report, common builds a form with the app id, both channels, device identifiers,
 * network type and versions. The report's own pairs are added to that form, and post sends it to
 * an SDK server path. Role and payment beans are flattened into top-level pairs through YWJson in
 * withFields. Because those pairs are put after the common ones, a bean field with the same name
 * as a common key replaces it. The request runs asynchronously.
 */
package com.quatavan.android.utils;

import android.app.Activity;

import com.brplug.okhttp3.Response;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reports init, roles and orders to the SDK server, with the device fields, the app id and the
 * channel. The answer is only logged.
 */
public class EventReporter {

    public static void reportInit(Activity activity, String channel) {
        // Init adds only the host package name to the common pairs.
        post(SdkConstants.ApiPaths.initPath, common(channel).put("packageName", activity.getPackageName()));
    }

    public static void reportRole(QuataVanRole role, String channel) {
        post(SdkConstants.ApiPaths.gameRolePath, withFields(common(channel), role));
    }

    public static void reportPayment(QuataVanPay pay, String channel, boolean success) {
        // paySuccess is put after the bean fields, so it overrides a bean field of that name.
        post(SdkConstants.ApiPaths.gameOrderInfoPath, withFields(common(channel), pay).put("paySuccess", success));
    }

    private static YWHashMap common(String channel) {
        // mainChannel is the channel the caller passes, while channel comes from SdkConfig, so
        // both reach the server.
        return new YWHashMap("appId", SdkConfig.getAppId(""))
                .put("mainChannel", channel)
                .put("channel", SdkConfig.getInstance().getChannel())
                .put("oaid", YWUtils.getOaid())
                .put("androidId", YWUtils.getAndroidId())
                .put("deviceModel", YWUtils.getDeviceModel())
                .put("deviceId", YWUtils.getDeviceId())
                .put("networkType", YWUtils.getNetworkType())
                .put("appVersion", YWUtils.getVersionName())
                .put("sdkVersion", SdkConstants.sdkVersion);
    }

    /**
     * Adds every field of the bean, each as its own pair.
     */
    private static YWHashMap withFields(YWHashMap data, Object bean) {
        try {
            // The bean goes to JSON text and back into a JSONObject so that its field names can be
            // listed. A null bean gives "null", which JSONObject rejects, so the catch logs it and
            // data comes back with only the pairs it already had.
            JSONObject json = new JSONObject(YWJson.toJson(bean));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // A JSON null becomes an empty string, and nested objects or arrays stay as JSON
                // values.
                data.put(key, json.isNull(key) ? "" : json.get(key));
            }
        } catch (Throwable e) {
            // On failure, the pairs copied before the error stay in the form.
            YWLogger.w(e, "Fields not read");
        }
        return data;
    }

    private static void post(final String path, YWHashMap data) {
        // SdkConfig.getBaseUrl turns the path into the full request URL, and the path is also kept
        // for the log lines.
        YWUtils.httpPost(SdkConfig.getBaseUrl(path), data, new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                YWLogger.d("%s: %s", path, response.body().string());
            }

            @Override
            protected void onFailure(Throwable e, String fmtMessage) {
                YWLogger.w(e, "%s: %s", path, fmtMessage);
            }
        });
    }
}
