/*
 * Builds a confirm dialog whose message shows the signed-in user's name and open id, with a logout
 * button and a close button. show and dismiss keep the static instance pointing at this dialog
 * while it is on screen.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWUtils;

/**
 * The signed-in user and a sign-out. While it is shown, instance holds it.
 */
public class ControlCenterDialog extends ConfirmDialog {
    static ControlCenterDialog instance;

    public ControlCenterDialog() {
        super(userInfo(AppContextHolder.getInstance().getUser()));
        setCanceledOnTouchOutside(true);
        setFirstButton(R.string.quatavan_logout, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                // Sign-out is handed to AppContextHolder, and the listener ignores its dialog
                // argument.
                AppContextHolder.getInstance().logout();
            }
        });
        setSecondButton(R.string.quatavan_close, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
            }
        });
    }

    private static String userInfo(QuataVanUser user) {
        // With no user the message is an empty string. Otherwise quatavan_user_info is filled with
        // the user name first, then the open id.
        return YWUtils.isEmpty(user) ? "" : AppContextHolder.getContext()
                .getString(R.string.quatavan_user_info, user.getUserName(), user.getOpenId());
    }

    @Override
    public void show() {
        // Set before super.show, so instance is already in place by the time the window appears.
        instance = this;
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss, so instance is null once the dialog has gone.
        instance = null;
    }
}
