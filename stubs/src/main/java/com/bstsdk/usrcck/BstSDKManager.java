package com.bstsdk.usrcck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.BstLog;
import com.bstsdk.usrcck.units.GCallback;

import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK: signs in a local account kept on the device
 * and never takes payment (every recharge answers unpaid).
 */
public class BstSDKManager {

    private static final String TAG = "BstSDK";
    /** The code sdk_recharge_fail answers with. */
    private static final int UNPAID = -1;

    private static BstSDKManager instance;

    protected Activity activity;
    protected GCallback callback;

    protected BstSDKManager() {
    }

    public static synchronized BstSDKManager getInstance() {
        if (instance == null) instance = new BstSDKManager();
        return instance;
    }

    public void init(Activity activity, GCallback callback) {
        this.activity = activity;
        this.callback = callback;
        callback.sdk_init_success();
    }

    /** Signs in the device's local account, created on first use. */
    public void SdkShowLogin() {
        SharedPreferences prefs = activity.getSharedPreferences("bstsdk", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("userId", userId).apply();
        }
        callback.sdk_login_success(userId);
    }

    public void SdkUploadGameRoleInfo(GameRoleData data) {
        BstLog.i(TAG, "role " + data.getRoleId() + " on server " + data.getServerId() + ": " + data.getEventName());
    }

    /** No billing here: the order is always left unpaid. */
    public void SdkShowRecharge(GameRoleData roleData, OrderInfo orderInfo, String timestamp, String sign) {
        BstLog.i(TAG, "recharge order " + orderInfo.getCpOrderID() + " sign " + sign);
        callback.sdk_recharge_fail(UNPAID, "unpaid: no billing on this device");
    }

    public void SdkLogout() {
        callback.sdk_logout();
    }

    /** Asks the player whether to exit the game. */
    public void onBackPressed() {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", (dialog, which) -> callback.exit_app())
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void onResume() {
        BstLog.i(TAG, "onResume");
    }

    public void onStop() {
        BstLog.i(TAG, "onStop");
    }
}
