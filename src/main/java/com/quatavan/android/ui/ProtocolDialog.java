/*
 * Shows the privacy notice, with the policy titles as the title. Agree reports true and decline
 * reports false to the platform's onProtocolEnd.
 */
package com.quatavan.android.ui;

import android.text.TextUtils;

import com.quatavan.android.R;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.data.SdkConstants;

/**
 * The privacy notice under the policy titles; agree or decline ends the protocol job.
 */
public class ProtocolDialog extends ConfirmDialog {

    public ProtocolDialog() {
        super(SdkConstants.privacyNotice);
        // The titles are joined with no separator, so titles "A" and "B" give the title "AB".
        setTitle(TextUtils.join("", SdkConstants.policyTitles));
        setFirstButton(R.string.quatavan_agree, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                AppContextHolder.getInstance().getPlatform().onProtocolEnd(true);
            }
        });
        setSecondButton(R.string.quatavan_disagree, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                AppContextHolder.getInstance().getPlatform().onProtocolEnd(false);
            }
        });
    }
}
