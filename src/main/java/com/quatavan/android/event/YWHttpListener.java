/*
 * Wraps an HTTP callback so results are handled on the main thread, with an optional loading
 * dialog. Network callbacks enter through the two final methods, which switch to the main thread,
 * dismiss the dialog and then call the overridable onSuccess or onFailure. Subclasses can call
 * checkSuccess inside onSuccess to parse the body, and server errors thrown there then reach
 * onFailure with a formatted message. checkNetwork lets callers test connectivity first and shows
 * a retry dialog when the device is offline.
 */
package com.quatavan.android.event;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.brplug.okhttp3.Call;
import com.brplug.okhttp3.Callback;
import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.data.JsonResult;
import com.quatavan.android.error.YWResponseException;
import com.quatavan.android.ui.ConfirmDialog;
import com.quatavan.android.ui.LoadingDialog;
import com.quatavan.android.ui.DismissAwareDialog;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.IOException;

import org.json.JSONException;

public abstract class YWHttpListener implements Callback {

    /**
     * Null when no hint text was given, and every dialog call below checks for that first.
     */
    private LoadingDialog dialog;

    /**
     * Constructor
     */
    public YWHttpListener() {
        // The cast picks the String constructor, since a bare null would match both the String and
        // the LoadingDialog overloads.
        this((String) null);
    }

    /**
     * constructor with hints
     */
    public YWHttpListener(String hints) {
        // Empty or null hints create no dialog, so the request runs without a loading indicator.
        if (YWUtils.isNotEmpty(hints)) {
            dialog = new LoadingDialog(hints);
            dialog.display();
        }
    }

    /**
     * Constructor with dialog box
     */
    public YWHttpListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * dismiss dialog
     */
    protected void dismissDialog() {
        // Dismiss removes the dialog for good, unlike hideDialog, which keeps it so showDialog can
        // bring it back.
        if (YWUtils.isNotEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void hideDialog() {
        if (YWUtils.isNotEmpty(dialog)) {
            dialog.hide();
        }
    }

    public void showDialog() {
        if (YWUtils.isNotEmpty(dialog)) {
            dialog.show();
        }
    }

    private String getStringRes(int id) {
        return AppContextHolder.getContext().getString(id);
    }

    /**
     * Check if the network is available
     */
    public boolean checkNetwork(YWValueListener<ConfirmDialog> l) {
        // When offline, the loading dialog is hidden and dismissed, a confirm dialog offers
        // detection and retry, and false tells the caller to skip the request; when online nothing
        // is shown and true is returned.
        if (!YWUtils.isNetworkAvailable()) {
            // Hide loading interface
            hideDialog();
            YWLogger.d("..........................................." + dialog);
            if (YWUtils.isNotEmpty(dialog)) {
                dialog.dismiss();
            }
            // The second button passes the confirm dialog to the caller's listener l, so the
            // caller must start any retry from there.
            ConfirmDialog.withMessage(YWUtils.isXiaomi() ? getStringRes(R.string.quatavan_mi_disconnect) : getStringRes(R.string.quatavan_disconnect_error))
                    .setFirstButton(R.string.quatavan_detect_text, new YWValueListener<ConfirmDialog>() {

                        /**
                         * Detect network
                         */
                        public void onValue(ConfirmDialog confirm) {
                            showConfirm(confirm);
                        }

                        public void showConfirm(final ConfirmDialog confirm) {
                            // The confirm dialog is only hidden, not dismissed, so the dismiss
                            // handler below can show the same instance again.
                            confirm.hide();
                            new DismissAwareDialog() {
                                /**
                                 * Restore the confirm dialog once this one is dismissed
                                 * @param dialog dialog box
                                 */
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    super.onDismiss(dialog);
                                    confirm.show();
                                }
                            }.display();
                        }
                    })
                    .setSecondButton(R.string.quatavan_retry_text, l)
                    .display();
            YWLogger.d("..........................................." + (YWUtils.isNotEmpty(dialog) && dialog.isShowing()));
            return false;
        }
        return true;
    }

    @Override
    public final void onResponse(Call call, final Response response) throws IOException {
        YWUtils.mainThread(new YWUtils.Worker() {
            /**
             * @throws Throwable passed on to onFailure
             */
            @Override
            public void onRunning() throws Throwable {
                // The dialog closes before onSuccess runs; anything onSuccess throws goes to the
                // worker's onFailure below, which dismisses again and reports the error through
                // the listener's onFailure.
                dismissDialog();
                onSuccess(response);
            }

            /**
             * @param e Throwable exception thrown from the onRunning() method
             */
            protected void onFailure(Throwable e) {
                dismissDialog();
                YWHttpListener.this.onFailure(e, YWUtils.getErrorMessage(e));
            }
        });
    }

    @Override
    public final void onFailure(Call call, final IOException e) {
        YWUtils.mainThread(new YWUtils.Worker() {
            /**
             * @throws Throwable passed on to onFailure
             */
            @Override
            protected void onRunning() throws Throwable {
                dismissDialog();
                YWHttpListener.this.onFailure(e, YWUtils.getErrorMessage(e));
            }

            /**
             * @param e Throwable exception thrown from the onRunning() method
             */
            @Override
            protected void onFailure(Throwable e) {
                // If the listener's onFailure itself throws, this falls back to the worker's
                // default handling instead of calling the listener again, so the error cannot
                // loop.
                dismissDialog();
                super.onFailure(e);
            }
        });
    }

    /**
     * Verify if the request is successful
     * @return JsonResult after parsing JSON
     * @throws Throwable with a message from the string resources
     */
    protected JsonResult checkSuccess(Response response) throws Throwable {
        try {
            // The body is read into a string here, and an IOException while reading becomes the
            // generic response error.
            JsonResult result = new JsonResult(response.body().string());
            if (result.isSuccess()) return result;
            // A parsed reply that is not a success becomes a YWResponseException; if it lacks msg
            // or code, the constructor's JSONException is caught below and reported as a parse
            // failure.
            throw new YWResponseException(result);
        } catch (IOException e) {
            throw new Throwable(getStringRes(R.string.quatavan_response_error));
        } catch (JSONException e) {
            YWLogger.e(e, "Parsing failed");
            throw new Throwable(getStringRes(R.string.quatavan_analyze_failed));
        } catch (YWResponseException e) {
            // Rethrown unchanged so the server message and code survive; the catch-all below would
            // otherwise wrap it in a plain Throwable and lose the code.
            throw e;
        } catch (Throwable e) {
            throw new Throwable(e.getMessage());
        }
    }

    /**
     * @throws Throwable Interceptable exception
     */
    protected void onSuccess(Response response) throws Throwable {
    }

    /**
     * @param e          Original exception information
     * @param fmtMessage Formatted exception information
     */
    protected void onFailure(Throwable e, String fmtMessage) {
        // Canceled requests skip the toast but are still logged.
        if (!TextUtils.equals(fmtMessage, "Canceled")) {
            YWUtils.shortToast(fmtMessage);
        }
        YWLogger.e(e, "Response error");
    }
}
