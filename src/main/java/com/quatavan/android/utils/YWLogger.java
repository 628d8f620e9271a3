package com.quatavan.android.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The SDK's log, under one tag. A message with arguments is a String.format pattern.
 */
public class YWLogger {
    private static final String TAG = "QuataVan";

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }

    public static void w(Throwable e, String fmt, Object... args) {
        Log.w(TAG, format(fmt, args), e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void e(Throwable e, String fmt, Object... args) {
        Log.e(TAG, format(fmt, args), e);
    }

    /**
     * Logs the method that called track and who called that method.
     */
    public static void track() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length > 2) {
            Log.d(TAG, trace[1] + " called by " + trace[2]);
        }
    }

    private static String format(String fmt, Object... args) {
        try {
            return args.length == 0 ? String.valueOf(fmt) : String.format(Locale.getDefault(), fmt, args);
        } catch (Throwable e) {
            return fmt;
        }
    }
}
