package com.quatavan.android.ui;

import com.quatavan.android.R;

/**
 * What a tap on the floating ball opens: the entry to the control center.
 */
public class FloatingMenu extends ConfirmDialog {

    public FloatingMenu() {
        super("");
        setCanceledOnTouchOutside(true);
        setFirstButton(R.string.quatavan_user_center, dialog -> new ControlCenterDialog().show());
    }
}
