/*
 * Builds a dialog on the current activity that lays out a spinner and the given hint in one row.
 * display posts show to the main thread, so callers that are not on it can still open the dialog.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.utils.YWUtils;

/**
 * A spinner with a hint, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(String hints) {
        // The dialog is tied to whatever activity the lifecycle dispatcher reports as current, so
        // that activity must exist when the constructor runs.
        super(ActivityLifecycleDispatcher.getCurrentActivity());
        // Back and outside taps do not close it, so the code that showed it has to dismiss it.
        setCancelable(false);
        // 16 dp converted to pixels and used as the padding on every side.
        int padding = YWUtils.dpToPx(16);
        LinearLayout content = new LinearLayout(getContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(hints);
        content.addView(text);
        setContentView(content);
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
