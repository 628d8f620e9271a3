/*
 * Tests the agreement screen launched as an activity. Agreeing starts the game activity named in
 * its meta-data and finishes the screen; declining leaves it open with nothing stored.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.utils.YWShared;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class YWUIAgreementTest extends SdkTestCase {

    public static class GameActivity extends Activity {
    }

    /**
     * Registers the screen's ActivityInfo with meta-data quatavan.main.activity naming
     * GameActivity, before startActivity, so the screen can find the activity to start after
     * agreement.
     */
    private static YWUIAgreement openScreen() {
        ActivityInfo info = new ActivityInfo();
        info.name = YWUIAgreement.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("quatavan.main.activity", GameActivity.class.getName());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        return startActivity(YWUIAgreement.class);
    }

    @Test
    public void agreeStartsTheMainActivityAndFinishes() throws Exception {
        YWUIAgreement screen = openScreen();
        tap(latestDialog(), "同意");
        await("protocol:success");

        assertEquals(GameActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The started intent targets GameActivity, and the screen is finishing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declineStaysOnTheScreen() throws Exception {
        YWUIAgreement screen = openScreen();
        tap(latestDialog(), "不同意");
        await("protocol:cancel");

        // Nothing was started, the screen is still open, and no agreement was stored.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertFalse(YWShared.getInstance().isProtocolAgreed());
    }
}
