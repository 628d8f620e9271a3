package com.brplug.oaid;

import android.app.Application;

/** Stand-in for the OAID service's helper, for a device that has no OAID service. */
public final class DemoHelper {

    private DemoHelper() {
    }

    /** Answers the updater at once: no OAID service on this device, so the OAID is "". */
    public static void InitSdk(Application app, AppIdsUpdater updater) {
        updater.onIdsValid(() -> "");
    }

    /** Receives the ids once they are known. */
    public interface AppIdsUpdater {
        void onIdsValid(BRIdSupplier ids);
    }
}
