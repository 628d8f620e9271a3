/*
 * Tests the account dialog shown by onLogin. It covers signing in with name and password, refusing
 * an empty password locally, and signing in silently with the saved account on the first login of
 * the process. It also covers asking again with the saved name later and falling back to the form
 * when the saved account is refused. QuataVanApi's firstLogin flag is forced on before each test
 * and again where a test needs a second first login. until polls the main looper for results that
 * arrive asynchronously.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.utils.YWShared;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

public class AccountDialogTest extends SdkTestCase {

    @Before
    public void firstLoginOfProcess() throws Exception {
        // Reflection sets firstLogin so each test runs as the process's first login, whatever
        // earlier tests did to the shared singleton.
        setField(QuataVanApi.getInstance(), "firstLogin", true);
        startGame();
    }

    @Test
    public void signInWithAccountAndPassword() throws Exception {
        QuataVanApi.getInstance().onLogin();
        Dialog dialog = latestDialog();
        signIn(dialog, "alice", "secret");
        await("login:success");
        assertEquals("alice", ((QuataVanUser) results.get(0)).getUserName());
        assertFalse(dialog.isShowing());
        // The name is saved as the last user for later logins.
        assertEquals("alice", YWShared.getInstance().getLastUserName());
    }

    @Test
    public void emptyPasswordIsNotSent() throws Exception {
        QuataVanApi.getInstance().onLogin();
        Dialog dialog = latestDialog();
        signIn(dialog, "alice", "");
        // The same dialog stays open, no request is sent, a toast appears instead, and no callback
        // event is recorded.
        assertSame(dialog, latestDialog());
        assertTrue(dialog.isShowing());
        assertTrue(server.received("/login/user").isEmpty());
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void savedAccountSignsInWithoutDialogOnFirstLogin() throws Exception {
        QuataVanApi.getInstance().onLogin();
        Dialog form = latestDialog();
        signIn(form, "alice", "secret");
        await("login:success");

        // Resetting firstLogin sends this second onLogin down the silent path, using the account
        // saved by the first login.
        setField(QuataVanApi.getInstance(), "firstLogin", true);
        QuataVanApi.getInstance().onLogin();
        until(() -> events.size() > 1);
        assertEquals("login:success", events.get(1));
        assertEquals("alice", ((QuataVanUser) results.get(1)).getUserName());
        Map<String, String> auto = server.received("/login/user").get(1);
        // The silent request carries the token of the first login's user and no password.
        assertNull(auto.get("password"));
        assertEquals(((QuataVanUser) results.get(0)).getToken(), auto.get("token"));
        // Only one AccountDialog was ever shown: the one for the first sign-in.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AccountDialog).count());
    }

    @Test
    public void laterLoginAsksAgainWithSavedName() throws Exception {
        QuataVanApi.getInstance().onLogin();
        signIn(latestDialog(), "alice", "secret");
        await("login:success");

        // firstLogin is now false, so the form shows again with the saved name in its first
        // EditText, and nothing more is sent.
        QuataVanApi.getInstance().onLogin();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof AccountDialog && dialog.isShowing());
        assertEquals("alice", find(dialog.getWindow().getDecorView(), EditText.class).get(0).getText().toString());
        assertEquals(1, server.received("/login/user").size());
    }

    @Test
    public void refusedSavedAccountShowsForm() throws Exception {
        // The saved account is unknown to the server, so the silent attempt fails and the form
        // appears without any callback event.
        YWShared.getInstance().setLastAccount("ghost", "stale");
        QuataVanApi.getInstance().onLogin();
        until(() -> ShadowDialog.getLatestDialog() instanceof AccountDialog);
        assertTrue(latestDialog().isShowing());
        assertEquals("ghost", server.received("/login/user").get(0).get("userName"));
        assertTrue(events.isEmpty());
    }

    /**
     * Polls up to 100 times, idling the main looper and then sleeping 50 ms each time, about five
     * seconds in all; fails if the condition is still false.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
