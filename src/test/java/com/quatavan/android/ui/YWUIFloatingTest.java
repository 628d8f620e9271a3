/*
 * Tests the floating ball after login. Dragging it into the right half snaps it to the right edge,
 * and a tap opens the menu. The user center shows the account and open id, and its logout removes
 * the ball and the user. touch sends synthetic MotionEvents at a fixed y straight to the ball
 * singleton.
 */
package com.quatavan.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatavan.android.SdkTestCase;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.utils.YWUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class YWUIFloatingTest extends SdkTestCase {

    private static void touch(int action, int x) {
        long now = SystemClock.uptimeMillis();
        // y is fixed at 10 with meta state 0; the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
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
        YWUIFloating ball = YWUIFloating.getInstance();
        // A parent means the ball was attached after login.
        assertNotNull(ball.getParent());

        // dragged into the right half and released, the ball snaps to the right edge
        int width = YWUtils.getScreenWidth();
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, width * 3 / 4);
        touch(MotionEvent.ACTION_UP, width * 3 / 4);
        // Advancing the clock by a second lets any delayed snap complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The snapped x is the screen width minus the ball's shorter side; for example, width 320
        // and size 48 give x 272.
        int size = Math.min(ball.getWidth(), ball.getHeight());
        assertEquals(width - size, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        // Down and up at the same point, with no move, count as a tap.
        touch(MotionEvent.ACTION_DOWN, width - size);
        touch(MotionEvent.ACTION_UP, width - size);
        Dialog menu = latestDialog();
        assertTrue(menu instanceof FloatingMenu);

        tap(menu, "用户中心");
        Dialog center = latestDialog();
        // The last result is the logged-in user, whose open id the center shows under the account
        // name.
        QuataVanUser user = (QuataVanUser) results.get(results.size() - 1);
        List<String> texts = new ArrayList<>();
        for (TextView text : find(center.getWindow().getDecorView(), TextView.class)) texts.add(text.getText().toString());
        assertTrue(texts.toString(), texts.contains("账号：ball_user\nID：" + user.getOpenId()));

        tap(center, "退出登录");
        await("logout:success");
        // Logout detaches the ball and clears the user.
        assertNull(ball.getParent());
        assertNull(AppContextHolder.getInstance().getUser());
    }
}
