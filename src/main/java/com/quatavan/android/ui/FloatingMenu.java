package com.quatavan.android.ui;

import com.quatavan.android.R;
import com.quatavan.android.event.YWValueListener;

/**
 * What a tap on the floating ball opens: the entry to the control center.
 */
public class FloatingMenu extends ConfirmDialog {

    public FloatingMenu() {
        super("");
        setCanceledOnTouchOutside(true);
        setFirstButton(R.string.quatavan_user_center, new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog dialog) {
                new ControlCenterDialog().show();
            }
        });
    }
}
