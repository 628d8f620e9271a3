/*
 * Base class for the SDK's Robolectric tests. Before each test it resets the singleton fields that
 * would otherwise carry state over, starts a local SDK server, points QuataVanConfig.sdkHost at
 * it, calls onAppCreate and registers recorder. After each test it removes recorder and stops the
 * server. Every listener callback goes through record, which appends "job:code" to events and the
 * result to results, so tests can assert on order and content. The helpers run the main looper,
 * wait for events or server forms, and find and tap widgets by walking a dialog's view tree.
 */
package com.quatavan.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.server.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the SDK as a game does: the SDK server stand-in on 127.0.0.1, the Application attached, a
 * game activity on screen and a listener that records every result as "job:code".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Copy-on-write lists, so entries added from another thread can be read safely while await
     * polls from the test thread.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Appended alongside events, so entry i here belongs to entry i of events. It holds the result
     * object, or the state when the callback had none.
     */
    protected final List<Object> results = new CopyOnWriteArrayList<>();
    protected SdkServerStub server;
    protected final YWEventListener recorder = new YWEventListener() {
        public void onProtocolEnd(QuataVanState state) { record("protocol", state, null); }
        public void onInitFinished(QuataVanState state) { record("init", state, null); }
        public void onLoginFinished(QuataVanState state, QuataVanUser user) { record("login", state, user); }
        public void onUpRoleFinished(QuataVanState state, QuataVanRole role) { record("role", state, role); }
        public void onPayFinished(QuataVanState state, QuataVanPay pay) { record("pay", state, pay); }
        public void onLogoutFinished(QuataVanState state) { record("logout", state, null); }
        public void onExitFinished(QuataVanState state) { record("exit", state, null); }
    };

    @Before
    public void startSdk() throws Exception {
        // The SDK's singletons outlive a test; each test starts them as a new process would.
        setField(ActivityLifecycleDispatcher.getInstance(), "currentActivity", null);
        // Clearing the platform and user makes each test begin without a platform or a signed-in
        // user.
        setField(AppContextHolder.getInstance(), "platform", null);
        setField(AppContextHolder.getInstance(), "user", null);
        server = SdkServerStub.start(0);
        // Set before onAppCreate, so the SDK's requests in this test go to this server.
        QuataVanConfig.sdkHost = server.getHost();
        QuataVanApi.getInstance().onAppCreate(RuntimeEnvironment.getApplication());
        QuataVanApi.getInstance().setEventListener(recorder);
    }

    @After
    public void stopSdk() {
        // Removing recorder keeps this test's listener from hearing callbacks in the next test.
        QuataVanApi.getInstance().removeListener(recorder);
        server.stop();
    }

    /** Names the platform as the host's manifest meta-data "quatavan.platform" would. */
    protected static void usePlatform(Class<?> platform) {
        // Edits the package info that Robolectric keeps, so later reads of the application
        // meta-data see the key. It has to run before the SDK reads that key.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        if (info.applicationInfo.metaData == null) info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("quatavan.platform", platform.getName());
    }

    protected static <T extends Activity> T startActivity(Class<T> type) {
        // setup drives the activity through create, start and resume, so it becomes the current
        // activity.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static Activity startGame() {
        return startActivity(Activity.class);
    }

    private void record(String job, QuataVanState state, Object result) {
        // For example, a successful init records "init:success".
        events.add(job + ":" + state.getCode());
        results.add(result == null ? state : result);
    }

    /** Runs the main looper until the event is heard, for up to five seconds. */
    protected void await(String event) throws InterruptedException {
        // 100 rounds with a 50 ms sleep give the five seconds. Each round idles the main looper
        // first so that posted callbacks get to run.
        for (int i = 0; i < 100 && !events.contains(event); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(event + " not heard in " + events, events.contains(event));
    }

    /** The first form that reached the path of the SDK server, waiting up to five seconds for it. */
    protected Map<String, String> awaitReceived(String path) throws InterruptedException {
        // This loop does not idle the main looper; it only gives the server's thread time to store
        // the form.
        for (int i = 0; i < 100 && server.received(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertFalse(path + " not received", server.received(path).isEmpty());
        return server.received(path).get(0);
    }

    protected static void idle() {
        // Runs every main-looper task that is already due. Delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button with the text, after the clicks' 500 ms guard has passed. */
    protected static void tap(Dialog dialog, String text) {
        // Moves the main looper clock forward one second, which passes the 500 ms guard and runs
        // anything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text must match exactly, and the first match in view-tree order wins.
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                idle();
                return;
            }
        }
        fail("No button " + text);
    }

    /** Types the account and password into the account dialog and taps login. */
    protected static void signIn(Dialog dialog, String account, String password) {
        List<EditText> fields = find(dialog.getWindow().getDecorView(), EditText.class);
        // The first EditText in view-tree order is taken as the account and the second as the
        // password.
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        tap(dialog, "登录");
    }

    protected static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with the parent before its children, so the list follows layout order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // A Class target means a static field: it is looked up on that class and set with a null
        // receiver, as ApiForwardingTest does for SdkConfig.instance.
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target instanceof Class ? null : target, value);
    }
}
