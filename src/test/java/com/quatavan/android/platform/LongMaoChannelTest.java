/*
 * Exercises the LongMao channel platform against a BstSDKManager that is swapped in through
 * reflection. Login maps the channel user to an SDK user through /login/platform. Role uploads and
 * recharges reach the channel SDK, and both unpaid and paid orders are reported to
 * /game/order_info. Exit and resume pass through to the channel. Each test starts with a cleared
 * lifecycle listener list and a null manager instance, then installs PaidBst where it needs calls
 * recorded or a payment reported. login runs init first, then reads the channel user id saved in
 * the bstsdk preferences.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.bstsdk.usrcck.BstSDKManager;
import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.server.SdkServerStub;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class LongMaoChannelTest extends SdkTestCase {

    /**
     * Records what the platform hands to the channel SDK: the uploaded role, the order id,
     * timestamp and sign of a recharge, and the number of resumes. A recharge reports success at
     * once through the inherited callback, so a pay call ends as paid.
     */
    static class PaidBst extends BstSDKManager {
        int resumes;
        String cpOrder, timestamp, sign;
        GameRoleData role;

        @Override
        public void SdkUploadGameRoleInfo(GameRoleData data) {
            role = data;
        }

        @Override
        public void SdkShowRecharge(GameRoleData data, OrderInfo order, String timestamp, String sign) {
            this.cpOrder = order.getCpOrderID();
            this.timestamp = timestamp;
            this.sign = sign;
            callback.sdk_recharge_success(cpOrder);
        }

        @Override
        public void onResume() {
            resumes++;
        }
    }

    private final PaidBst paid = new PaidBst();
    private ActivityController<Activity> game;

    @Before
    public void useChannel() throws Exception {
        // Clears the dispatcher's listener list so channels registered by earlier tests get no
        // lifecycle calls. Nulls the manager singleton so each test either starts fresh or picks
        // up PaidBst.
        Field listeners = ActivityLifecycleDispatcher.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(ActivityLifecycleDispatcher.getInstance())).clear();
        setField(BstSDKManager.class, "instance", null);
        usePlatform(LongMaoChannel.class);
    }

    private void init() throws Exception {
        // The started activity is kept in game: login reads its preferences, and the last test
        // drives its pause and resume.
        game = Robolectric.buildActivity(Activity.class).setup();
        QuataVanApi.getInstance().onInit("app-1", "key-1");
        await("init:success");
    }

    private String login() throws Exception {
        init();
        QuataVanApi.getInstance().onLogin();
        await("login:success");
        // The channel user id stored under "userId", or null if absent.
        return game.get().getSharedPreferences("bstsdk", Context.MODE_PRIVATE).getString("userId", null);
    }

    /**
     * Order used by the pay tests: product gem60 priced 600, role r1 on server s1, order number
     * order-1. The sign check in the paid test depends on these values.
     */
    private QuataVanPay order() {
        QuataVanPay pay = new QuataVanPay().setProductId("gem60").setProductName("60 Gems").setProductPrice("600")
                .setRoleId("r1").setServerId("s1");
        pay.setOrderNum("order-1");
        return pay;
    }

    @Test
    public void channelUserBecomesSdkUser() throws Exception {
        String id = login();
        // Index 1 follows the init result at index 0; the SDK user name is the channel id with the
        // prefix "p_".
        assertEquals("p_" + id, ((QuataVanUser) results.get(1)).getUserName());
        Map<String, String> form = server.received("/login/platform").get(0);
        assertEquals(id, form.get("platformUserId"));
        assertEquals("longmao", form.get("channel"));
    }

    @Test
    public void refusedChannelLoginIsError() throws Exception {
        init();
        // A server started and stopped at once leaves a host that refuses connections, so the
        // /login/platform call fails.
        SdkServerStub down = SdkServerStub.start(0);
        down.stop();
        QuataVanConfig.sdkHost = down.getHost();
        QuataVanApi.getInstance().onLogin();
        await("login:error");
        // A failed channel login leaves no user in the holder.
        assertNull(AppContextHolder.getInstance().getUser());
    }

    @Test
    public void channelGetsRoleWithItsEvent() throws Exception {
        // PaidBst goes in before init so the platform uses it as the channel SDK.
        setField(BstSDKManager.class, "instance", paid);
        init();
        QuataVanRole role = new QuataVanRole().setRoleId("r1").setServerId("s1").setRoleEvent(QuataVanRole.Event.create);
        QuataVanApi.getInstance().onUpRole(role);
        await("role:success");
        assertSame(role, results.get(1));
        // The create event reaches the channel under the event name "注册".
        assertEquals("注册", paid.role.getEventName());
        assertEquals("r1", paid.role.getRoleId());
    }

    @Test
    public void unpaidOrderIsErrorAndReported() throws Exception {
        login();
        QuataVanPay pay = order();
        QuataVanApi.getInstance().onPay(pay);
        await("pay:error");
        // Without PaidBst the recharge is not paid; index 2 follows the init and login results.
        assertSame(pay, results.get(2));
        // The report is awaited on its own, since it may arrive after pay:error.
        Map<String, String> report = awaitReceived("/game/order_info");
        assertEquals("false", report.get("paySuccess"));
        assertEquals("order-1", report.get("orderNum"));
        assertEquals("gem60", report.get("productId"));
        assertEquals("600", report.get("productPrice"));
        assertEquals("r1", report.get("roleId"));
        assertEquals("longmao", report.get("channel"));
    }

    @Test
    public void paidOrderSucceedsWithSign() throws Exception {
        setField(BstSDKManager.class, "instance", paid);
        String uid = login();
        QuataVanApi.getInstance().onPay(order());
        await("pay:success");
        JSONObject channel;
        // The expected sign is rebuilt from the APPID and key in the channel's asset config.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("quatavan_channel.json")) {
            channel = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Fields in alphabetical order joined by &, with the key appended directly. For uid u and
        // timestamp t this gives amount=600&app_id=<APPID>&cporder=order-1&timestamp=t&uid=u<key>,
        // whose lowercase hex MD5 must equal the sign.
        String text = "amount=600&app_id=" + channel.getString("APPID") + "&cporder=order-1&timestamp="
                + paid.timestamp + "&uid=" + uid + channel.getString("key");
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest(text.getBytes(StandardCharsets.UTF_8))), paid.sign);
        assertEquals("true", awaitReceived("/game/order_info").get("paySuccess"));
    }

    @Test
    public void orderWithoutNumberUsesExtInfo() throws Exception {
        setField(BstSDKManager.class, "instance", paid);
        login();
        QuataVanPay pay = order().setExtInfo("ext-7");
        // With no order number, the ext info becomes the channel's cp order id.
        pay.setOrderNum(null);
        QuataVanApi.getInstance().onPay(pay);
        await("pay:success");
        assertEquals("ext-7", paid.cpOrder);
    }

    @Test
    public void channelExitDialogExits() throws Exception {
        init();
        QuataVanApi.getInstance().onExit();
        idle();
        // The channel's exit dialog is an AlertDialog whose positive button confirms the exit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("exit:success");
    }

    @Test
    public void resumedGameReachesChannel() throws Exception {
        init();
        // PaidBst replaces the instance after init, so a count of one shows each resume is
        // forwarded to whichever manager is current at that moment.
        setField(BstSDKManager.class, "instance", paid);
        game.pause().resume();
        assertEquals(1, paid.resumes);
    }
}
