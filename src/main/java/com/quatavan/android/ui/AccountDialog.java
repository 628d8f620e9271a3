/*
 * Signs a user in through login, a POST that carries the app id. newInstance builds the account
 * form, which show either skips by signing in with the saved name and token or displays. forOpenId
 * builds a channel login, and display runs on the main thread, logging the channel user in
 * directly or showing the form when there is no channel user. On success the dialog closes, saves
 * the account for non-channel logins, and reports a registration before the login. On failure a
 * channel user hears the error, while an account login gets the form back.
 */
package com.quatavan.android.ui;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brplug.okhttp3.Response;
import com.quatavan.android.R;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.platform.QuataVanPlatform;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;

/**
 * Signs a user in to the SDK server: with account and password, with the saved account's token,
 * or, for a channel, with the channel's user id. Each ends in platform.onLogin(state, user).
 */
public class AccountDialog extends Dialog {
    private final boolean autoLogin;
    private final String channelUserId;
    private final EditText account;
    private final EditText password;

    public static AccountDialog newInstance(boolean autoLogin) {
        return new AccountDialog(autoLogin, null);
    }

    public static AccountDialog forOpenId(String channelUserId) {
        return new AccountDialog(false, channelUserId);
    }

    private AccountDialog(boolean autoLogin, String channelUserId) {
        // The dialog is built on the current activity, so it has to be created while an activity
        // is current.
        super(ActivityLifecycleDispatcher.getCurrentActivity());
        this.autoLogin = autoLogin;
        this.channelUserId = channelUserId;
        // Back cannot close the form. It closes only through dismiss after a successful login.
        setCancelable(false);
        int padding = YWUtils.dpToPx(16);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        account = new EditText(getContext());
        account.setHint(R.string.quatavan_account_hint);
        account.setSingleLine();
        content.addView(account);
        password = new EditText(getContext());
        password.setHint(R.string.quatavan_password_hint);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(password);
        Button login = new Button(getContext());
        login.setText(R.string.quatavan_login);
        // The throttled listener keeps a double tap from sending two login requests.
        YWUtils.setThrottledClickListener(login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        content.addView(login);
        setContentView(content);
    }

    /**
     * With autoLogin and a saved account, signs in without asking; else shows the form.
     */
    @Override
    public void show() {
        String userName = YWShared.getInstance().getLastUserName();
        String token = YWShared.getInstance().getLastToken();
        // The saved name fills the account field even when the form is shown.
        account.setText(userName);
        // Both the name and the token must be saved. For example, a saved name with no token shows
        // the form instead.
        if (autoLogin && YWUtils.isNotEmpty(userName) && YWUtils.isNotEmpty(token)) {
            login(SdkConstants.ApiPaths.loginUserPath, new YWHashMap("userName", userName).put("token", token));
        } else {
            super.show();
        }
    }

    /**
     * Signs the channel's user in, or shows the form when there is none.
     */
    public void display() {
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() {
                if (YWUtils.isEmpty(channelUserId)) {
                    show();
                } else {
                    login(SdkConstants.ApiPaths.loginPlatformPath, new YWHashMap("platformUserId", channelUserId)
                            .put("channel", SdkConfig.getInstance().getChannel()));
                }
            }
        });
    }

    private void onLoginClick() {
        // Only the account is trimmed. The password is hashed exactly as typed, so spaces in it
        // count.
        String userName = account.getText().toString().trim();
        String pwd = password.getText().toString();
        if (YWUtils.isEmpty(userName) || YWUtils.isEmpty(pwd)) {
            YWUtils.shortToast(getContext().getString(R.string.quatavan_account_empty));
            return;
        }
        // Only the getLongMd5 hash of the password is posted, never the typed text.
        login(SdkConstants.ApiPaths.loginUserPath, new YWHashMap("userName", userName).put("password", YWUtils.getLongMd5(pwd)));
    }

    private void login(String path, YWHashMap data) {
        final QuataVanPlatform platform = AppContextHolder.getInstance().getPlatform();
        // put adds appId to the same map and returns it, so every login path sends the app id.
        YWUtils.httpPost(SdkConfig.getBaseUrl(path), data.put("appId", SdkConfig.getAppId("")),
                new YWHttpListener(getContext().getString(R.string.quatavan_logging_in)) {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // getData returns an empty object when the answer has no data, so YWLoginResult
                // then holds empty strings and false.
                YWLoginResult result = new YWLoginResult(checkSuccess(response).getData());
                dismiss();
                if (YWUtils.isEmpty(channelUserId)) {
                    // Only account logins are saved, so a channel login leaves the saved name and
                    // token for autoLogin untouched.
                    YWShared.getInstance().setLastAccount(result.getUser().getUserName(), result.getUser().getToken());
                }
                // The platform hears about a registration before it hears the login.
                if (result.isRegister()) {
                    platform.onRegister(result);
                }
                platform.onLogin(QuataVanState.success("success"), result.getUser());
            }

            /**
             * A channel's user hears the error; an account that was refused gets the form again.
             */
            @Override
            protected void onFailure(Throwable e, String fmtMessage) {
                super.onFailure(e, fmtMessage);
                if (YWUtils.isNotEmpty(channelUserId)) {
                    platform.onLogin(QuataVanState.error(fmtMessage), null);
                } else if (!isShowing()) {
                    // Calling Dialog.show directly skips the overridden show, which with autoLogin
                    // would try the saved token again instead of showing the form.
                    AccountDialog.super.show();
                }
            }
        });
    }
}
