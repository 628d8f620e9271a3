package com.bstsdk.usrcck.units;

import android.util.Log;

/** Stand-in for the channel's sign-in and billing SDK: its logger. */
public final class BstLog {

    private BstLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
