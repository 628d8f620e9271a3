package com.bstsdk.usrcck.units;

/** Stand-in for the channel's sign-in and billing SDK: the game's callback for the SDK's answers. */
public interface GCallback {
    void sdk_init_success();

    void sdk_init_fail();

    void sdk_login_success(String userid);

    void sdk_logout();

    void sdk_recharge_success(String product_id);

    void sdk_recharge_fail(int errorCode, String errorMsg);

    void sdk_login_fail(int errorCode, String errorMsg);

    void close_sdk_rechargewindow();

    void relogin();

    void show_float_view(String url);

    void hide_sdk_loginwindow();

    void show_sdk_webview();

    void show_sdk_webview_width(int width);

    void exit_app();

    void js_create_order_success_callback(String s);
}
