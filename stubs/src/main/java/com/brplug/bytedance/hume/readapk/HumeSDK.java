package com.brplug.bytedance.hume.readapk;

import android.content.Context;

/** Stand-in for an ad platform's channel reader: this package carries no channel from that platform. */
public final class HumeSDK {

    private HumeSDK() {
    }

    /** Always null: no channel. */
    public static String getChannel(Context context) {
        return null;
    }
}
