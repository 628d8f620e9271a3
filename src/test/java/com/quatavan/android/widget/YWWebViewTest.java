package com.quatavan.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.quatavan.android.SdkTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

public class YWWebViewTest extends SdkTestCase {

    private static WebResourceRequest request(String url) {
        // A main-frame GET with no gesture, redirect or headers; only the URL varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static WebResourceError error() {
        return new WebResourceError() {
            // A host lookup failure with its matching description.
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
    }

    @Test
    public void copyAndPhoneLinksAreHandledInTheApp() {
        Activity game = startGame();
        YWWebView web = new YWWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "copy://GIFT2024"));
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        assertTrue(client.shouldOverrideUrlLoading(web, "phone://10086"));
        Intent dial = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // a subresource such as an inline image launches nothing
        assertNull(client.shouldInterceptRequest(web, request("data:image/png;base64,iVBORw0KGgo=")));
        assertNull(shadowOf(game).getNextStartedActivity());

        // a device with no dialer: the link is handled without a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "phone://10086"));
    }

    @Test
    public void anErrorOfTheCurrentPageShowsTheErrorPageAtEightyPercent() throws Exception {
        startGame();
        YWWebView web = new YWWebView();
        ShadowWebView shadow = shadowOf(web);
        String page = "https://game.example.com/pay";
        shadow.getWebViewClient().onPageStarted(web, page, null);
        // An error for a subresource under the page shows no error page, even at full progress.
        shadow.getWebViewClient().onReceivedError(web, request(page + "/logo.png"), error());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertNull(shadow.getLastLoadDataWithBaseURL());

        shadow.getWebViewClient().onReceivedError(web, request(page), error());
        // A main-frame error of the started page waits on progress: 79 shows nothing, and 80 loads
        // the error page through loadDataWithBaseURL.
        shadow.getWebChromeClient().onProgressChanged(web, 79);
        assertNull(shadow.getLastLoadDataWithBaseURL());
        shadow.getWebChromeClient().onProgressChanged(web, 80);
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("内容加载失败"));

        // 重新加载 calls android.reload(): the failed page loads again
        Object android = shadow.getJavascriptInterface("android");
        Method reload = android.getClass().getMethod("reload");
        reload.setAccessible(true);
        reload.invoke(android);
        assertEquals(page, shadow.getLastLoadedUrl());
    }
}
