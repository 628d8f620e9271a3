/*
 * Builds a non-cancelable dialog on the current activity, with the message above a row of buttons
 * aligned to the end. Each call to setFirstButton or setSecondButton appends a button, so the
 * buttons appear in call order. A tap closes the dialog before the button's listener runs, and
 * display posts show to the main thread so it can be called from any thread.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.utils.YWUtils;

/**
 * A message with up to two buttons, on the current activity. A tap dismisses the dialog and then
 * hands it to the button's listener.
 */
public class ConfirmDialog extends Dialog {
    private final LinearLayout buttons;

    public static ConfirmDialog withMessage(String message) {
        return new ConfirmDialog(message);
    }

    protected ConfirmDialog(String message) {
        super(ActivityLifecycleDispatcher.getCurrentActivity());
        setCancelable(false);
        int padding = YWUtils.dpToPx(16);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getContext());
        text.setText(message);
        content.addView(text);
        buttons = new LinearLayout(getContext());
        // Gravity.END pushes the buttons to the end edge of the row.
        buttons.setGravity(Gravity.END);
        content.addView(buttons);
        setContentView(content);
    }

    public ConfirmDialog setFirstButton(int resId, YWValueListener<ConfirmDialog> listener) {
        return addButton(resId, listener);
    }

    public ConfirmDialog setSecondButton(int resId, YWValueListener<ConfirmDialog> listener) {
        return addButton(resId, listener);
    }

    private ConfirmDialog addButton(int resId, final YWValueListener<ConfirmDialog> listener) {
        Button button = new Button(getContext());
        button.setText(resId);
        YWUtils.setThrottledClickListener(button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the listener runs, so the listener can show the next
                // screen over a clean window.
                dismiss();
                listener.onValue(ConfirmDialog.this);
            }
        });
        buttons.addView(button);
        return this;
    }

    public void display() {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                show();
            }
        });
    }
}
