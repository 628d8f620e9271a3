/*
 * Gives channel subclasses final reporting methods that wrap each outcome in a success, error or
 * cancel QuataVanState and pass it on to the platform handlers, so subclasses never build states
 * themselves.
 */
package com.quatavan.android.platform;

import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.ui.AccountDialog;
import com.quatavan.android.utils.YWUtils;

public abstract class QuataVanChannel extends QuataVanPlatform {

    /**
     * Every success state carries the text "success", and failures carry the given message or
     * "failure".
     */
    public final void onInitSuccess() {
        super.onInit(QuataVanState.success("success"));
    }

    /**
     * 初始化失败
     */
    public final void onInitFailure(String msg) {
        super.onInit(QuataVanState.error(msg));
    }

    /**
     * 用户登录成功
     */

    public final void onLoginSuccess(final String user) {
        // Login success reports no state directly; it opens an account dialog for the returned
        // user id on the main thread.
        YWUtils.mainThread(new YWUtils.Worker() {
            @Override
            protected void onRunning() throws Throwable {
                AccountDialog.forOpenId(user).display();
            }
        });
    }

    /**
     * 用户登录失败
     */
    public final void onLoginFailure(String msg) {
        // A failed login reports no user, passing null alongside the error state.
        super.onLogin(QuataVanState.error(msg), null);
    }

    /**
     * 上报角色信息
     */
    public final void onUpRoleSuccess(QuataVanRole quatavanRole) {
        super.onUpRole(QuataVanState.success("success"), quatavanRole);
    }

    public final void onUpRoleFailure(QuataVanRole quatavanRole) {
        super.onUpRole(QuataVanState.error("failure"), quatavanRole);
    }

    /**
     * 支付成功
     */
    public final void onPaymentSuccess(QuataVanPay brsdkPay) {
        // Payment and exit calls do not use super, so a subclass override of those handlers
        // receives them.
        onPayment(QuataVanState.success("success"), brsdkPay);
    }

    /**
     * 支付失败
     */
    public final void onPaymentFailure(QuataVanPay brsdkPay) {
        onPayment(QuataVanState.error("failure"), brsdkPay);
    }
    /**
     * 退出账号
     */
    public final void onLogoutSuccess() {
        super.onLogout(QuataVanState.success("success"));
    }

    public final void onLogoutFailure() {
        super.onLogout(QuataVanState.error("failure"));
    }

    public final void onExitSuccess() {
        onExit(QuataVanState.success("success"));
    }

    public final void onExitCancel() {
        onExit(QuataVanState.cancel("cancel"));
    }
}
