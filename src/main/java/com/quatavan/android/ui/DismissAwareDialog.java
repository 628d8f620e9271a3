/*
 * Builds a one-button dialog whose message, fixed at construction, says whether the network is
 * available and which type it is. The dialog registers itself as its own dismiss listener and logs
 * itself when it closes.
 */
package com.quatavan.android.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

/**
 * Shows whether the network is up and its type; onDismiss tells a subclass that it was closed.
 */
public class DismissAwareDialog extends ConfirmDialog implements DialogInterface.OnDismissListener {

    public DismissAwareDialog() {
        super(networkState(AppContextHolder.getContext()));
        setFirstButton(R.string.quatavan_close, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
            }
        });
        // Registers this object so the onDismiss below runs whenever the dialog is dismissed.
        setOnDismissListener(this);
    }

    private static String networkState(Context context) {
        // The on/off word is picked as a resource id, then resolved and put into
        // quatavan_network_state together with the network type text.
        int state = YWUtils.isNetworkAvailable() ? R.string.quatavan_network_on : R.string.quatavan_network_off;
        return context.getString(R.string.quatavan_network_state, context.getString(state), YWUtils.getNetworkType());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        YWLogger.d("%s", dialog);
    }
}
