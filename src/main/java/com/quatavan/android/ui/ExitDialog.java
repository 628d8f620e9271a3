/*
 * Asks the player to confirm leaving the game. Each button reports the choice to the current
 * platform's onExit: confirm sends a success state and cancel sends a cancel state.
 */
package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.event.YWValueListener;

/**
 * Asks whether to exit the game; confirm or cancel ends the exit job.
 */
public class ExitDialog extends ConfirmDialog {

    public ExitDialog() {
        super(AppContextHolder.getContext().getString(R.string.quatavan_exit_message));
        setFirstButton(R.string.quatavan_exit_confirm, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                // The platform is looked up when the button is tapped, not when the dialog is
                // built.
                AppContextHolder.getInstance().getPlatform().onExit(QuataVanState.success("success"));
            }
        });
        setSecondButton(R.string.quatavan_cancel, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                AppContextHolder.getInstance().getPlatform().onExit(QuataVanState.cancel("cancel"));
            }
        });
    }
}
