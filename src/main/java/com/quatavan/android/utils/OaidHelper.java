package com.quatavan.android.utils;

import android.app.Application;
import android.content.Context;

import com.brplug.oaid.BRIdSupplier;
import com.brplug.oaid.DemoHelper;

/**
 * Asks the device's OAID service for the OAID.
 */
public class OaidHelper {

    /**
     * @return the OAID that the service has answered by the time it returns, "" when none
     */
    public String getOaid(Context context) {
        final String[] oaid = {""};
        DemoHelper.InitSdk((Application) context.getApplicationContext(), new DemoHelper.AppIdsUpdater() {
            @Override
            public void onIdsValid(BRIdSupplier ids) {
                oaid[0] = YWUtils.fmtNull(ids.getOaid());
            }
        });
        return oaid[0];
    }
}
