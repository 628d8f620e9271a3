/*
 * Runs the SDK's jobs as a chain driven by the listener callbacks. onCreate registers the activity
 * and starts init. Init's result starts login, a successful login reports a role, and the role
 * result asks for the OAID, pays and logs out. Logout's result asks to exit, and a successful exit
 * unregisters the activity and finishes it. Each callback prints its state before it acts.
 */
package com.quatavan.example;

import android.app.Activity;
import android.os.Bundle;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.IYWSdkApi;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.event.YWEventListener;

/**
 * The example game's screen, started by YWUIAgreement: it runs the SDK's jobs one after another
 * and prints every result that its listener hears.
 */
public class GameActivity extends Activity implements YWEventListener {
    private final IYWSdkApi sdk = QuataVanApi.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before onInit so that init's result reaches this activity.
        sdk.setEventListener(this);
        sdk.onInit("demo_app_id", "demo_app_key");
    }

    @Override
    public void onProtocolEnd(QuataVanState state) {
        print("onProtocolEnd", state, "");
    }

    @Override
    public void onInitFinished(QuataVanState state) {
        print("onInitFinished", state, "");
        sdk.onLogin();
    }

    @Override
    public void onLoginFinished(QuataVanState state, QuataVanUser user) {
        print("onLoginFinished", state, user);
        // A failed login ends the chain here, so the game never reaches exit.
        if (state.isSuccess()) {
            sdk.onUpRole(new QuataVanRole().setRoleId("10001").setRoleName("勇者").setRoleLevel("12")
                    .setServerId("1").setServerName("一区").setRoleEvent(QuataVanRole.Event.online));
        }
    }

    @Override
    public void onUpRoleFinished(QuataVanState state, QuataVanRole role) {
        print("onUpRoleFinished", state, role.getRoleName());
        sdk.getOAID(oaid -> System.out.println("[game] getOAID: '" + oaid + "'"));
        QuataVanPay pay = new QuataVanPay().setProductId("gem_60").setProductName("60 钻石").setProductPrice("600")
                .setRoleId("10001").setRoleName("勇者").setServerId("1").setServerName("一区");
        // The millisecond clock makes a new order number on each run.
        pay.setOrderNum("order-" + System.currentTimeMillis());
        sdk.onPay(pay);
        // Logout is requested right after pay, without waiting for onPayFinished.
        sdk.onLogout();
    }

    @Override
    public void onPayFinished(QuataVanState state, QuataVanPay pay) {
        print("onPayFinished", state, pay.getOrderNum());
    }

    @Override
    public void onLogoutFinished(QuataVanState state) {
        print("onLogoutFinished", state, "");
        sdk.onExit();
    }

    @Override
    public void onExitFinished(QuataVanState state) {
        print("onExitFinished", state, "");
        // Only a successful exit unregisters the activity and finishes it, and that finishing
        // state is what ExamplePlayer waits for.
        if (state.isSuccess()) {
            sdk.removeListener(this);
            finish();
        }
    }

    /**
     * Uses string concatenation, so a null result, such as the user of a failed login, prints as
     * "null".
     */
    private static void print(String callback, QuataVanState state, Object result) {
        System.out.println("[game] " + callback + ": " + state.getCode() + " " + state.getMsg() + " " + result);
    }
}
