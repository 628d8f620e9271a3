package com.quatavan.android.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.QuataVanApi;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class YWUIFloatingTest extends SdkTestCase {

    private static void touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        YWUIFloating.getInstance().dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOpensTheControlCenterWhoseLogoutEndsTheSession() throws Exception {
        startGame();
        QuataVanApi.getInstance().onLogin();
        signIn(latestDialog(), "ball_user", "secret");
        await("login:success");
        idle();
        assertNotNull(YWUIFloating.getInstance().getParent());

        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        Dialog menu = latestDialog();
        assertTrue(menu instanceof FloatingMenu);

        tap(menu, "用户中心");
        Dialog center = latestDialog();
        QuataVanUser user = (QuataVanUser) results.get(results.size() - 1);
        List<String> texts = new ArrayList<>();
        for (TextView text : find(center.getWindow().getDecorView(), TextView.class)) texts.add(text.getText().toString());
        assertTrue(texts.toString(), texts.contains("账号：ball_user\nID：" + user.getOpenId()));

        tap(center, "退出登录");
        await("logout:success");
        assertNull(YWUIFloating.getInstance().getParent());
    }
}
