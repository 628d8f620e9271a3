/*
 * Lowercases seven android.os.Build fields joined by "|" and flags an emulator when that text
 * contains any of the marks. isEmulator hands the result to the optional callback synchronously
 * and also returns it.
 */
package com.quatavan.android.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Judges from the android.os.Build fields whether the device is an emulator.
 */
public class EmulatorDetector {
    /**
     * Matched as substrings anywhere in the joined text, so "generic" also matches a fingerprint
     * that starts "generic_x86".
     */
    private static final String[] emulatorMarks = {"generic", "emulator", "simulator", "goldfish",
            "ranchu", "sdk_gphone", "android sdk built for", "genymotion", "vbox"};
    private static final EmulatorDetector instance = new EmulatorDetector();

    public interface Callback {
        void onResult(boolean isEmulator);
    }

    public static EmulatorDetector getInstance() {
        return instance;
    }

    public boolean isEmulator(Callback callback) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        String build = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.BRAND
                + "|" + Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.HARDWARE).toLowerCase(Locale.ROOT);
        boolean emulator = false;
        for (String mark : emulatorMarks) {
            // The loop does not stop at a match; the result is the OR of every check.
            emulator |= build.contains(mark);
        }
        // A null callback is skipped, and the result is still returned.
        if (YWUtils.isNotEmpty(callback)) {
            callback.onResult(emulator);
        }
        return emulator;
    }
}
