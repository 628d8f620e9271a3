package com.kwai.monitor.payload;

import android.content.Context;

/** Stand-in for an ad platform's channel reader: this package carries no channel from that platform. */
public final class TurboHelper {

    private TurboHelper() {
    }

    /** Always null: no channel. */
    public static String getChannel(Context context) {
        return null;
    }
}
