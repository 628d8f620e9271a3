/*
 * Lists the calls a game makes into the SDK: lifecycle and result forwarding from the host,
 * listener registration, and jobs whose outcomes come back through YWEventListener callbacks.
 * getOAID answers through its own listener. Every method returns void, so results only ever arrive
 * through listeners.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWOAIDListener;

/**
 * What the game calls: QuataVanApi.getInstance() hands out the one implementation.
 */
public interface IYWSdkApi {

    void onAppCreate(Application app);

    void setEventListener(YWEventListener listener);

    void removeListener(YWEventListener listener);

    void showProtocol();

    void onInit(String appId, String appKey);

    void onInit();

    void onLogin();

    void onUpRole(QuataVanRole role);

    void onPay(QuataVanPay pay);

    void onLogout();

    void onExit();

    void getOAID(YWOAIDListener listener);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration newConfig);
}
