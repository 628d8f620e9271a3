/*
 * Runs an init attempt while the emulated connection is down. Instead of calling /game/init, the
 * SDK shows a prompt. Its network check opens a status dialog that hides the prompt until that
 * dialog is closed. Retrying once the connection is back sends exactly one init request.
 * setNetwork swaps Robolectric's active network info, and texts flattens a dialog's TextViews for
 * substring checks.
 */
package com.quatavan.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.core.QuataVanApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetworkPromptTest extends SdkTestCase {

    private static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a Wi-Fi NetworkInfo whose detailed state and connected flag both follow the
        // argument, so getActiveNetworkInfo reports the chosen state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    private static String texts(Dialog dialog) {
        StringBuilder texts = new StringBuilder();
        // Each text is followed by '|', so views "x" and "y" give "x|y|", and a check for "y|"
        // matches only where a view's text ends with y.
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) texts.append(view.getText()).append('|');
        return texts.toString();
    }

    @Test
    public void promptWhileOfflineThenRetrySendsTheRequest() throws Exception {
        // The permission is granted before init so reading the connection state is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        setNetwork(false);
        startGame();
        QuataVanApi.getInstance().onInit("app1", "key1");
        Dialog prompt = latestDialog();
        assertTrue(texts(prompt), texts(prompt).contains("网络未连接，请检查网络设置后重试|"));
        // While offline no init request reached the server.
        assertTrue(server.received("/game/init").isEmpty());

        tap(prompt, "检测网络");
        Dialog network = latestDialog();
        assertTrue(texts(network), texts(network).contains("网络：未连接\n类型：UNKNOWN|"));
        assertFalse(prompt.isShowing());
        tap(network, "关闭");
        // Closing the status dialog brings the hidden prompt back.
        assertTrue(prompt.isShowing());

        setNetwork(true);
        tap(prompt, "重试");
        await("init:success");
        // Exactly one init request arrived, since the offline attempt sent none.
        assertEquals(1, server.received("/game/init").size());
    }
}
