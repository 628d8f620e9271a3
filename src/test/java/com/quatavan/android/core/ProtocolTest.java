/*
 * Checks that agreeing in the protocol dialog is stored and that a later showProtocol call opens
 * no new dialog, using the SdkTestCase helpers to start the game, tap buttons and wait for
 * recorded events.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.utils.YWShared;

import org.junit.Test;

public class ProtocolTest extends SdkTestCase {

    @Test
    public void agreeIsSavedAndNotAskedAgain() throws Exception {
        startGame();
        QuataVanApi.getInstance().showProtocol();
        Dialog dialog = latestDialog();
        tap(dialog, "同意");
        await("protocol:success");
        assertTrue(YWShared.getInstance().isProtocolAgreed());

        QuataVanApi.getInstance().showProtocol();
        idle();
        // The latest dialog is still the first one, so the second call showed nothing new.
        assertSame(dialog, latestDialog());
        assertEquals(2, events.size());
    }
}
