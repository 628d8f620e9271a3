/*
 * Checks that QuataVanApi forwards calls. getOAID answers with an empty string before init and
 * "unknown" after it. Activity results, permission results and configuration changes reach
 * listeners registered on ActivityLifecycleDispatcher with their arguments unchanged.
 */
package com.quatavan.android.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.quatavan.android.SdkTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ApiForwardingTest extends SdkTestCase {

    @Test
    public void oaidIsEmptyBeforeInitAndUnknownAfter() throws Exception {
        // Clearing SdkConfig's static instance makes this test start as if init had never run.
        setField(SdkConfig.class, "instance", null);
        startGame();
        // Before init, the callback is answered at once with an empty OAID, which is why "oaid:"
        // comes first in events.
        QuataVanApi.getInstance().getOAID(oaid -> events.add("oaid:" + oaid));
        QuataVanApi.getInstance().onInit("app1", "key1");
        await("init:success");
        QuataVanApi.getInstance().getOAID(oaid -> events.add("oaid:" + oaid));

        // The list holds the OAID answers and the init result in the order they happened.
        assertEquals(Arrays.asList("oaid:", "init:success", "oaid:unknown"), events);
    }

    @Test
    public void resultsAndConfigurationReachLifecycleListeners() {
        List<String> heard = new ArrayList<>();
        Intent data = new Intent("picked");
        Configuration config = new Configuration();
        ActivityLifecycleDispatcher.getInstance().addListener(new ActivityLifecycleDispatcher.LifecycleListenerAdapter() {
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                // intent == data checks that the very same Intent object arrives.
                heard.add("result " + requestCode + " " + resultCode + " " + (intent == data));
            }

            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grants) {
                heard.add("permissions " + requestCode + " " + permissions[0] + " " + grants[0]);
            }

            public void onConfiguration(Configuration newConfig) {
                heard.add("configuration " + (newConfig == config));
            }
        });

        QuataVanApi.getInstance().onActivityResult(7, Activity.RESULT_OK, data);
        QuataVanApi.getInstance().onRequestPermissionsResult(8, new String[] {"android.permission.CAMERA"}, new int[] {0});
        QuataVanApi.getInstance().onConfiguration(config);

        // Activity.RESULT_OK is -1, which gives "result 7 -1 true"; the grant 0 and the request
        // codes 7 and 8 pass through as given.
        assertEquals(Arrays.asList("result 7 -1 true", "permissions 8 android.permission.CAMERA 0",
                "configuration true"), heard);
    }
}
