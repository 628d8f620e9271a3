package com.quatavan.example;

import android.app.Application;

import com.quatavan.android.core.QuataVanApi;

/**
 * The example game's Application: attaches the SDK, as a host does.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        QuataVanApi.getInstance().onAppCreate(this);
    }
}
