/*
 * Checks the default platform's role upload to /game_role and its exit dialog's confirm and cancel
 * buttons, all driven through QuataVanApi.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.core.QuataVanApi;

import org.junit.Test;

import java.util.Map;

public class QuataVanPlatformTest extends SdkTestCase {

    @Test
    public void roleIsHeardAndReported() throws Exception {
        startGame();
        QuataVanRole role = new QuataVanRole().setRoleId("r9").setRoleName("Hero").setRoleLevel("12")
                .setServerId("s1").setServerName("East").setRoleEvent(QuataVanRole.Event.create);
        QuataVanApi.getInstance().onUpRole(role);
        await("role:success");
        assertSame(role, results.get(0));
        // The role callback returns the same object, and /game_role receives each field, with the
        // event sent by its name, create.
        Map<String, String> report = awaitReceived("/game_role");
        assertEquals("r9", report.get("roleId"));
        assertEquals("Hero", report.get("roleName"));
        assertEquals("12", report.get("roleLevel"));
        assertEquals("s1", report.get("serverId"));
        assertEquals("East", report.get("serverName"));
        assertEquals("create", report.get("roleEvent"));
    }

    @Test
    public void exitDialogConfirmsOrCancels() throws Exception {
        startGame();
        QuataVanApi.getInstance().onExit();
        tap(latestDialog(), "退出");
        await("exit:success");

        // The second exit dialog is cancelled; two events in all show each dialog was answered
        // once.
        QuataVanApi.getInstance().onExit();
        tap(latestDialog(), "取消");
        await("exit:cancel");
        assertEquals(2, events.size());
    }
}
