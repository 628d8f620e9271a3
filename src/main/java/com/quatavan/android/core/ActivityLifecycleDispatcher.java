/*
 * A process-wide hub for Activity lifecycle events. It keeps the list of activities that are
 * alive, remembers the last activity that was created, started or resumed, and passes every
 * callback on to the registered YWLifecycleListeners. It registers itself with the Application
 * lazily, the first time getCurrentActivity finds no current activity, and replays created and
 * resumed for the top activity so that listeners catch up. Activity results, permission results
 * and configuration changes do not come from the platform callbacks; QuataVanApi forwards them in by
 * hand. Both lists are copy-on-write, so a listener can add or remove listeners during a dispatch
 * without breaking the loop.
 */
package com.quatavan.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifecycleDispatcher implements YWLifecycleListener {
    /**
     * Created eagerly when the class loads; every caller shares this one dispatcher.
     */
    private static ActivityLifecycleDispatcher instance = new ActivityLifecycleDispatcher();
    /**
     * Each loop over these lists walks a snapshot. Changes made while a callback runs, such as a
     * listener removing itself or finishAll triggering destroy callbacks, take effect only on the
     * next dispatch.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<YWLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Set by the created, started and resumed callbacks, and never cleared by the paused, stopped
     * or destroyed callbacks.
     */
    private Activity currentActivity;

    public static ActivityLifecycleDispatcher getInstance() {
        return instance;
    }

    // 尚无当前 Activity 时取栈顶 Activity 补发生命周期，并注册回调
    public static Activity getCurrentActivity() {
        // When YWUtils.isEmpty reports no current activity, the top activity is treated as if it
        // had just been created, with an empty Bundle, and then resumed. Listeners see it that
        // way, and the dispatcher is then registered for real callbacks. If there is no top
        // activity, requireNonNull throws NullPointerException at the registration step.
        // Registration happens only on this path.
        if (YWUtils.isEmpty(getInstance().currentActivity)) {
            Activity activity = YWUtils.getTopActivity();
            getInstance().onActivityCreated(activity, new Bundle());
            getInstance().onActivityResumed(activity);
            Objects.requireNonNull(activity).getApplication().registerActivityLifecycleCallbacks(getInstance());
        }
        return getInstance().currentActivity;
    }

    private ActivityLifecycleDispatcher() {}

    /**
     * Calls finish on every tracked activity. The entries leave the list later, through
     * onActivityDestroyed, rather than here.
     */
    public void finishAll() {
        for (Activity it : activities) {
            it.finish();
        }
    }

    public final void addListener(YWLifecycleListener listener) {
        // Ignores a listener that YWUtils treats as empty, and ignores one that is already
        // present, judged by equals, so no listener is ever called twice for one event.
        if (YWUtils.isNotEmpty(listener) && ! listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(YWLifecycleListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle inState) {
        YWLogger.d("%s: %s", activity, inState);
        currentActivity = activity;
        // The check prevents a duplicate when the bootstrap in getCurrentActivity has already
        // replayed created for an activity that later gets its real callback.
        if (! activities.contains(activity)) {
            activities.add(activity);
        }
        for (YWLifecycleListener it : listeners) {
            it.onActivityCreated(activity, inState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        YWLogger.d("%s", activity);
        currentActivity = activity;
        for (YWLifecycleListener it : listeners) {
            it.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        YWLogger.d("%s", activity);
        currentActivity = activity;
        for (YWLifecycleListener it : listeners) {
            it.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener it : listeners) {
            it.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        YWLogger.d("%s", activity);
        for (YWLifecycleListener it : listeners) {
            it.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        YWLogger.d("%s: %s", activity, outState);
        for (YWLifecycleListener it : listeners) {
            it.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        YWLogger.d("%s", activity);
        // Drops the activity from the tracked list but leaves currentActivity as it was, so the
        // field can still point at this activity.
        activities.remove(activity);
        for (YWLifecycleListener it : listeners) {
            it.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reaches listeners only when the host passes the result through
        // QuataVanApi.onActivityResult.
        for (YWLifecycleListener it : listeners) {
            it.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (YWLifecycleListener it : listeners) {
            it.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        for (YWLifecycleListener it : listeners) {
            it.onConfiguration(newConfig);
        }
    }

    /**
     * Gives every callback an empty body, so a listener can extend this class and override only
     * the events it needs.
     */
    public static class LifecycleListenerAdapter implements YWLifecycleListener {
        @Override
        public void onActivityCreated(Activity activity, Bundle inState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onConfiguration(Configuration newConfig) {

        }
    }
}
