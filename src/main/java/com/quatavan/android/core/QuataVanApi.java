/*
 * A singleton facade that the game calls; every entry point writes a debug log and then forwards.
 * Most calls go to AppContextHolder through getSdkCore. Activity results and permission results go
 * instead to ActivityLifecycleDispatcher, which hands them to its listeners. onAppCreate attaches
 * the Application to AppContextHolder. onInit(appId, appKey) writes both values into SdkConfig before
 * it runs the core init. The only state held here is firstLogin.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.utils.YWJson;
import com.quatavan.android.utils.YWLogger;

import java.util.Arrays;

public class QuataVanApi implements IYWSdkApi {
    /**
     * True only until the first onLogin call. There is one instance per process and nothing resets
     * the flag, so a logout followed by another login passes false.
     */
    private boolean firstLogin = true;

    public static IYWSdkApi getInstance() {
        return Instance.INSTANCE.instance;
    }

    private QuataVanApi() {}

    @Override
    public void onAppCreate(Application app) {
        YWLogger.d("");
        AppContextHolder.attachApplication(app);
    }

    @Override
    public void setEventListener(YWEventListener listener) {
        YWLogger.d("");
        AppContextHolder.addEventListener(listener);
    }

    @Override
    public void removeListener(YWEventListener listener) {
        YWLogger.d("");
        AppContextHolder.removeEventListener(listener);
    }

    @Override
    public void showProtocol() {
        YWLogger.track();
        YWLogger.d("");
        getSdkCore().showProtocol();
    }

    @Override
    public void onInit(String appId, String appKey) {
        // appKey 不写入日志
        YWLogger.d("%s", appId);
        SdkConfig.getInstance().setAppId(appId);
        SdkConfig.getInstance().setAppKey(appKey);
        // SdkConfig is filled before init runs, so the credentials are already stored when the
        // no-argument path starts.
        onInit();
    }

    @Override
    public void onInit() {
        YWLogger.d("");
        getSdkCore().init();
    }

    @Override
    public void onLogin() {
        YWLogger.d("");
        // The flag is cleared right after the call, whatever the login outcome, because no result
        // is checked here. Only the first call of the process passes true.
        getSdkCore().login(firstLogin);
        firstLogin = false;
    }

    @Override
    public void onUpRole(QuataVanRole role) {
        // The role is serialized with YWJson only for the log line; the core receives the object
        // itself.
        YWLogger.d("%s", YWJson.toJson(role));
        getSdkCore().upRole(role);
    }

    @Override
    public void onPay(QuataVanPay pay) {
        YWLogger.d("%s", YWJson.toJson(pay));
        getSdkCore().pay(pay);
    }

    @Override
    public void onLogout() {
        YWLogger.d("");
        getSdkCore().logout();
    }

    @Override
    public void onExit() {
        YWLogger.d("");
        getSdkCore().exit();
    }

    @Override
    public void getOAID(YWOAIDListener listener) {
        YWLogger.d("");
        getSdkCore().getOAID(listener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        YWLogger.d("%d %s %s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        // Goes to the dispatcher rather than the core, because these results reach listeners only
        // when the host forwards them through this API.
        ActivityLifecycleDispatcher.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YWLogger.d("%d %d %s", requestCode, resultCode, data);
        ActivityLifecycleDispatcher.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        YWLogger.d("");
        getSdkCore().onConfiguration(newConfig);
    }

    /**
     * Asks AppContextHolder for its instance on every call instead of caching it.
     */
    AppContextHolder getSdkCore() {
        return AppContextHolder.getInstance();
    }

    // 单例持有
    enum Instance {
        INSTANCE;
        /**
         * The enum is initialized once, on first use, so every getInstance call returns this same
         * QuataVanApi.
         */
        QuataVanApi instance = new QuataVanApi();
    }
}
