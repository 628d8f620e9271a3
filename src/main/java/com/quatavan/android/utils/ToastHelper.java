/*
 * showShort and showLong differ only in the duration they pass to show, which posts the toast to
 * the main thread using the application context.
 */
package com.quatavan.android.utils;

import android.widget.Toast;

import com.quatavan.android.core.AppContextHolder;

/**
 * Shows a toast on the main thread.
 */
public class ToastHelper {

    public static void showShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showLong(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(final String message, final int duration) {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                // message and duration are final so that the posted worker can read them when it
                // runs later.
                Toast.makeText(AppContextHolder.getContext(), message, duration).show();
            }
        });
    }
}
