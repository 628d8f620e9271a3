/*
 * Tests QuataVanPlatform's direct request helpers against the test server: the boolean callback of
 * the identify report, query encoding in httpGet, and the success and error callbacks of
 * onReqRedirect. An unreachable host comes from starting and stopping an SdkServerStub. The order
 * of the shared events list shows which callback fired.
 */
package com.quatavan.android.platform;

import static org.junit.Assert.assertEquals;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.server.SdkServerStub;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class PlatformRequestTest extends SdkTestCase {

    @Test
    public void identifyAnswersWhetherTheReportWasAnswered() throws Exception {
        startGame();
        // PiStatus.success is sent as piStatus "1", and the callback gets true once the server
        // answers.
        QuataVanPlatform.onSendIdentify("open1", "张三", "110101199003070000", "pi1",
                QuataVanPlatform.PiStatus.success, ok -> events.add("answered:" + ok));
        await("answered:true");
        assertEquals("1", server.received("/game/sdk/identify").get(0).get("piStatus"));

        // Port 0 takes a free port; once stopped, that host refuses connections, so the second
        // report's callback gets false.
        SdkServerStub stopped = SdkServerStub.start(0);
        QuataVanConfig.sdkHost = stopped.getHost();
        stopped.stop();
        QuataVanPlatform.onSendIdentify("open1", "张三", "110101199003070000", "pi1",
                QuataVanPlatform.PiStatus.failure, ok -> events.add("unanswered:" + ok));
        await("unanswered:false");
        // Each call fired exactly one callback, in call order.
        assertEquals(Arrays.asList("answered:true", "unanswered:false"), events);
    }

    @Test
    public void getSendsAValueWithAmpersandEqualsAndHashWhole() throws Exception {
        startGame();
        // The empty listener ignores the response; the check is only what the server decoded. The
        // value containing &, = and # arrives whole, so it was encoded rather than pasted into the
        // URL.
        QuataVanPlatform.httpGet(server.getHost() + "/game_role", new YWHashMap("roleName", "A&B=C#1"),
                new YWHttpListener() { });
        assertEquals("A&B=C#1", awaitReceived("/game_role").get("roleName"));
    }

    @Test
    public void redirectHandsOnTheDecodedBodyOrTheFailure() throws Exception {
        startGame();
        // postForm sends the header and the form field. The server echoes appId under data, and
        // the success callback receives the body as a String.
        QuataVanPlatform.onReqRedirect(server.getHost() + "/game/init", QuataVanPlatform.ReqMode.postForm,
                Collections.singletonMap("X-Game", "g1"), Collections.singletonMap("appId", "a1"),
                body -> { events.add("redirect:success"); results.add(body); }, error -> events.add("redirect:error"));
        await("redirect:success");
        assertEquals("a1", new JSONObject((String) results.get(0)).getJSONObject("data").getString("appId"));

        // The unknown scheme makes the request fail, with null headers and params accepted; only
        // the error callback runs.
        QuataVanPlatform.onReqRedirect("nosuchscheme://game/init", QuataVanPlatform.ReqMode.get, null, null,
                body -> events.add("refused:success"), error -> events.add("refused:error"));
        await("refused:error");
        assertEquals(Arrays.asList("redirect:success", "refused:error"), events);
    }
}
