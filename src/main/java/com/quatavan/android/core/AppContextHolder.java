/*
 * Receives each job from QuataVanApi in a start method (showProtocol, init, login, upRole, pay,
 * logout, exit) and hands it to the platform. The rest of the SDK reports results through the
 * dispatch methods, and each of these posts a loop over the registered listeners to the main
 * thread. The Application and the listeners are static, while the platform and the signed-in user
 * live on the single instance. The platform is created lazily from the host's meta-data.
 * dispatchLogin and dispatchLogout update the stored user and the floating ball before the
 * listeners hear anything.
 */
package com.quatavan.android.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.brplug.okhttp3.Response;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWEventListener;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWOAIDListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.utils.OaidHelper;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK core behind QuataVanApi. It holds the Application, the game's listeners, the platform
 * that runs each job and the user that the last successful login signed in, and it hands every
 * result on to the listeners on the main thread.
 */
public class AppContextHolder {
    private static final String platformMetaKey = "quatavan.platform";
    private static final AppContextHolder instance = new AppContextHolder();
    /**
     * Iteration runs over a snapshot of the list, so a listener can remove itself during dispatch,
     * as GameActivity does in onExitFinished, without a ConcurrentModificationException.
     */
    private static final List<YWEventListener> listeners = new CopyOnWriteArrayList<>();
    private static Application application;

    private QuataVanPlatform platform;
    private QuataVanUser user;

    public static AppContextHolder getInstance() {
        return instance;
    }

    public static void attachApplication(Application app) {
        application = app;
    }

    /**
     * The attached Application; before attachApplication, the one found by reflection.
     */
    public static Application getApplication() {
        return YWUtils.isNotEmpty(application) ? application : YWUtils.getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static void addEventListener(YWEventListener listener) {
        // The contains check keeps the same listener from being added twice, so it hears each
        // result only once.
        if (YWUtils.isNotEmpty(listener) && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeEventListener(YWEventListener listener) {
        listeners.remove(listener);
    }

    private AppContextHolder() {}

    /**
     * Created on first need from the class named by the host's meta-data "quatavan.platform".
     */
    public synchronized QuataVanPlatform getPlatform() {
        if (YWUtils.isEmpty(platform)) {
            // The default is QuataVanPlatform's own class name, so a host with no meta-data gets
            // the base platform.
            String name = YWUtils.getMetaData(getApplication(), platformMetaKey, QuataVanPlatform.class.getName());
            try {
                platform = (QuataVanPlatform) Class.forName(name).getConstructor().newInstance();
            } catch (Throwable e) {
                YWLogger.e(e, "Platform not created [%s]", name);
                platform = new QuataVanPlatform();
            }
        }
        return platform;
    }

    /**
     * The user that the last successful login dispatched, null after logout.
     */
    public QuataVanUser getUser() {
        return user;
    }

    public void showProtocol() {
        // An agreement already stored skips the platform's screen and reports success with an
        // empty message straight to the listeners.
        if (YWShared.getInstance().isProtocolAgreed()) {
            dispatchProtocolEnd(QuataVanState.success(""));
        } else {
            getPlatform().onProtocol();
        }
    }

    public void init() {
        // Posts the app id, or "" when none is set or configured. Both outcomes go to
        // platform.onInit rather than straight to the listeners.
        YWUtils.httpPost(SdkConfig.buildGameUrl(SdkConstants.ApiPaths.gameInitPath),
                new YWHashMap("appId", SdkConfig.getAppId("")), new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                checkSuccess(response);
                getPlatform().onInit(QuataVanState.success("success"));
            }

            @Override
            protected void onFailure(Throwable e, String fmtMessage) {
                super.onFailure(e, fmtMessage);
                getPlatform().onInit(QuataVanState.error(fmtMessage));
            }
        });
    }

    public void login(boolean autoLogin) {
        getPlatform().onLogin(autoLogin);
    }

    public void upRole(QuataVanRole role) {
        // upRole and logout make no request and report success to the platform at once.
        getPlatform().onUpRole(QuataVanState.success("success"), role);
    }

    public void pay(QuataVanPay pay) {
        getPlatform().onPayment(pay);
    }

    public void logout() {
        getPlatform().onLogout(QuataVanState.success("success"));
    }

    public void exit() {
        getPlatform().onExit();
    }

    public void getOAID(YWOAIDListener listener) {
        String oaid = SdkConfig.getOaid();
        // An OAID held in SdkConfig wins, and OaidHelper is asked only when that is empty. The
        // listener is called on the caller's thread, not posted to the main thread like the
        // dispatches.
        listener.onOAID(YWUtils.isNotEmpty(oaid) ? oaid : new OaidHelper().getOaid(getContext()));
    }

    public void onConfiguration(Configuration newConfig) {
        ActivityLifecycleDispatcher.getInstance().onConfiguration(newConfig);
    }

    public void dispatchProtocolEnd(QuataVanState state) {
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onProtocolEnd(state);
            }
        });
    }

    public void dispatchInit(QuataVanState state) {
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onInitFinished(state);
            }
        });
    }

    /**
     * A successful login keeps the user and shows the floating ball.
     */
    public void dispatchLogin(QuataVanState state, QuataVanUser user) {
        // The user is stored right away, before the posted dispatch runs, so getUser already
        // returns it inside onLoginFinished.
        if (state.isSuccess()) {
            this.user = user;
            showFloating(true);
        }
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                // Listeners get the user that was passed in, even on failure, when it is not
                // stored.
                it.onLoginFinished(state, user);
            }
        });
    }

    public void dispatchUpRole(QuataVanState state, QuataVanRole role) {
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onUpRoleFinished(state, role);
            }
        });
    }

    public void dispatchPay(QuataVanState state, QuataVanPay pay) {
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onPayFinished(state, pay);
            }
        });
    }

    /**
     * A successful logout forgets the user and hides the floating ball.
     */
    public void dispatchLogout(QuataVanState state) {
        if (state.isSuccess()) {
            user = null;
            showFloating(false);
        }
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onLogoutFinished(state);
            }
        });
    }

    public void dispatchExit(QuataVanState state) {
        dispatch(new YWValueListener<YWEventListener>() {
            @Override
            public void onValue(YWEventListener it) {
                it.onExitFinished(state);
            }
        });
    }

    private void showFloating(final boolean show) {
        // The platform's floating ball is shown or hidden on the main thread, because it is UI.
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                getPlatform().onFloating(show);
            }
        });
    }

    /**
     * Each call posts one task, and that task reads the listener list only when it runs, so the
     * set of listeners is the one current at run time, not at call time.
     */
    private void dispatch(final YWValueListener<YWEventListener> event) {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                for (YWEventListener it : listeners) {
                    event.onValue(it);
                }
            }
        });
    }
}
