/*
 * Connects the platform layer to the BstSDKManager game SDK for one channel. onInit starts that
 * SDK once with a single GCallback, and the later results for login, logout, payment and exit come
 * back through that callback to the QuataVanChannel reporting methods. State is kept in fields
 * between calls: the user id from login is needed to sign payments, and the last payment object is
 * what the payment callbacks report. The flag, app id and signing key come from ParamsManager,
 * which is initialised on demand before it is first read. Resume and stop lifecycle events are
 * forwarded only for the current activity.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bstsdk.usrcck.BstSDKManager;
import com.bstsdk.usrcck.model.GameRoleData;
import com.bstsdk.usrcck.model.OrderInfo;
import com.bstsdk.usrcck.units.BaseTools;
import com.bstsdk.usrcck.units.BstLog;
import com.bstsdk.usrcck.units.GCallback;
import com.yw.ParamsManager;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.utils.YWUtils;

public class LongMaoChannel extends QuataVanChannel implements YWLifecycleListener {

    /**
     * Keys looked up in ParamsManager: APPID and PAY_KEY feed the payment signature, and FLAG
     * supplies the SDK code.
     */
    static final String GET_SIGN_URL = "GET_SIGN_URL";
    static final String APPID = "APPID";
    static final String PAY_KEY = "key";
    static final String FLAG = "flag";
    static final String TAG = "SDK 接口日志";
    private Activity activity;
    /**
     * Guards onInit so the channel SDK is initialised at most once, even if onInit is called
     * again.
     */
    private boolean initStarted;
    /**
     * uid is set by the login callback and must be present before onPayment can build its
     * signature string.
     */
    private String uid, userToken;
    private QuataVanRole brsdkRole;
    /**
     * The last payment passed to onPayment; the recharge callbacks report this object, so a newer
     * onPayment call replaces what an older pending result reports.
     */
    private QuataVanPay brsdkPay;

    public LongMaoChannel() {
        Log.e(TAG, "LongMaoChannel");
        // Parameters are loaded before anything reads them, and then the channel registers itself
        // to receive activity lifecycle events.
        if (!ParamsManager.getInstance().isInit())
            ParamsManager.getInstance().init(getContext());
        addOnLifecycleListener(this);
    }

    @Override
    public void setSdkCode(String fromCode, String suffix) {
        if (!ParamsManager.getInstance().isInit()) {
            Log.e(TAG, "setSdkCode init");
            ParamsManager.getInstance().init(getContext());
        }
        // Both arguments are ignored, so with flag "abc" the call becomes setSdkCode("abc",
        // "abc_sdk").
        String flag = ParamsManager.getInstance().getStringParam(FLAG);
        Log.e(TAG, "flag:" + flag);
        super.setSdkCode(flag, flag + "_sdk");
    }

    /**
     * Privacy Policy Callback
     */
    @Override
    public void onProtocol() {
        Log.e(TAG, "onProtocol");
        // Reports the policy as accepted at once with true; this channel shows no agreement
        // dialog.
        onProtocolEnd(true);
    }

    @Override
    public void onInit(QuataVanState sdkState) {
        if (initStarted) return;
        // Set before the asynchronous init starts, so a second call made while init is still
        // running also returns early; a failed init is not retried from here.
        initStarted = true;
        activity = getActivity();
        Log.e(TAG, "onInit activity:" + activity);
        // This one callback object receives every SDK event for the rest of the session, so login,
        // logout, payment and exit results all return through the methods below.
        BstSDKManager.getInstance().init(activity, new GCallback() {
            @Override
            public void sdk_init_success() {
                Log.i(TAG, "初始化成功");
                onInitSuccess();// 初始化成功 回调成功方法
            }

            @Override
            public void sdk_init_fail() {
                Log.i(TAG, "初始化失败");
                onInitFailure("初始化失败");// 初始化失败 回调失败方法
            }

            @Override
            public void sdk_login_success(String userid) {
                Log.i(TAG, "登录成功");
                // Stored so onPayment can use it in the payment signature.
                uid = userid;
                onLoginSuccess(userid);// 登录成功 回调成功方法
            }

            @Override
            public void sdk_logout() {
                Log.i(TAG, "退出");
                onLogoutSuccess();// 退出成功 回调成功方法
            }

            @Override
            public void sdk_recharge_success(String product_id) {
                Log.i(TAG, "支付成功,请以服务端通知为准");
                // Success is reported from the client callback, and the log text notes that the
                // server notification is the final word on payment.
                onPaymentSuccess(brsdkPay);
            }

            @Override
            public void sdk_recharge_fail(int errorCode, String errorMsg) {
                Log.i(TAG, "支付失败 code：" + errorCode + " reason：" + errorMsg);
                onPaymentFailure(brsdkPay);
            }

            @Override
            public void sdk_login_fail(int errorCode, String errorMsg) {
                Log.i(TAG, "登录失败 code：" + errorCode + " reason:" + errorMsg);
                onLoginFailure(errorMsg);
            }

            @Override
            public void close_sdk_rechargewindow() {
                Log.i(TAG, "支付取消");
                // Closing the recharge window counts as a payment failure, the same as an explicit
                // failure callback.
                onPaymentFailure(brsdkPay);
            }

            // The remaining window and web view callbacks are empty, so these SDK events produce
            // no report.
            @Override
            public void relogin() {
            }

            @Override
            public void show_float_view(String url) {

            }

            @Override
            public void hide_sdk_loginwindow() {
            }

            @Override
            public void show_sdk_webview() {
            }

            @Override
            public void show_sdk_webview_width(int width) {

            }

            @Override
            public void exit_app() {
                // Exit confirmed by the SDK is reported as exit success; this class never calls
                // onExitCancel.
                onExitSuccess();
            }

            @Override
            public void js_create_order_success_callback(String s) {

            }

        });
    }

    /**
     * login to the channel account system
     * @param isSwitchAccount whether the account is being switched
     */
    @Override
    public void onLogin(boolean isSwitchAccount) {
        Log.e(TAG, "onLogin:" + isSwitchAccount);
        // isSwitchAccount is only logged: a first login and an account switch open the same SDK
        // login window, and the result returns through sdk_login_success or sdk_login_fail.
        BstSDKManager.getInstance().SdkShowLogin();
    }

    private String fmtNull(String value) {
        // Empty or null becomes the placeholder "无"; the two-argument form below lets callers
        // choose the default, such as "1" for a missing level.
        return TextUtils.isEmpty(value) ? "无" : value;
    }

    private String fmtNull(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * @param quataVanState  SDK status
     * @param quatavanRole SDK character object
     * @description submission of game role information
     */

    @Override
    public void onUpRole(QuataVanState quataVanState, QuataVanRole quatavanRole) {
        Log.e(TAG, "onUpRole:" + quatavanRole.toString());
        brsdkRole = quatavanRole;
        String serverId = fmtNull(quatavanRole.getServerId());
        String serverName = fmtNull(quatavanRole.getServerName());
        String roleName = fmtNull(quatavanRole.getRoleName());
        String roleId = fmtNull(quatavanRole.getRoleId());
        // Missing numeric fields get neutral defaults: level "1", and power, balance and VIP level
        // "0"; a missing party name is sent empty.
        String roleLv = fmtNull(quatavanRole.getRoleLevel(), "1");
        String power = fmtNull(quatavanRole.getRolePower(), "0"); // 战力
        String balance = fmtNull(quatavanRole.getBalance(), "0");  // 余额
        String vipLevel = fmtNull(quatavanRole.getVipLevel(), "0");
        String partyName = fmtNull(quatavanRole.getPartyName(), "");
        fmtNull(quatavanRole.getCreateTime(), "" + System.currentTimeMillis() / 1000);
        fmtNull("" + quatavanRole.getRoleEvent().value());

        // Party id, profession and friend list do not come from the role; they are always sent
        // empty, with the friend list as an empty JSON array.
        String partyId = "";
        String professionId = "";
        String profession = "";
        String friendId_list = "[]";

        GameRoleData roleData = new GameRoleData();
        roleData.setServerId(serverId);     //服务器id  string
        roleData.setServerName(serverName);   //服务器名称  string
        roleData.setRoleId(roleId);       //游戏角色id  string
        roleData.setRoleName(roleName);     //游戏角色名称  string
        roleData.setRoleLevel(roleLv);       //游戏角色等级  string
        roleData.setRoleBalance(balance);     //角色当前拥有金额，如没有或者无处显示可传0 string
        roleData.setPartyRoleId(partyId);     //帮派或公会ID  string
        roleData.setRolePower(power);       //游戏角色战力  string
        roleData.setVipLevel(vipLevel);       //游戏角色VIP等级
        roleData.setRoleGender("");     //角色性别
        roleData.setPartyName(partyName);     //帮派或公会名称  string
        roleData.setProfessionId(professionId);   //角色职业ID
        roleData.setProfession(profession); //角色职业名称
        roleData.setFriendList(friendId_list);    //好友列表
        // Only the online, create, levelUp and offline events are uploaded; any other event
        // returns before the upload, so no onUpRoleSuccess is reported for it.
        if ((quatavanRole.getRoleEvent() == QuataVanRole.Event.online) && (!TextUtils.isEmpty(roleId))) {
            roleData.setEventName("登录");
        } else if (quatavanRole.getRoleEvent() == QuataVanRole.Event.create) {
            roleData.setEventName("注册");
        } else if (quatavanRole.getRoleEvent() == QuataVanRole.Event.levelUp) {
            roleData.setEventName("升级");
        } else if (quatavanRole.getRoleEvent() == QuataVanRole.Event.offline) {
            roleData.setEventName("退出");
        } else
            return;
        BstSDKManager.getInstance().SdkUploadGameRoleInfo(roleData);
        onUpRoleSuccess(quatavanRole);
    }

    /**
     * @description distribution of game order information
     */
    @Override
    public void onPayment(QuataVanPay quatavanPay) {
        Log.e(TAG, "onPayment:" + quatavanPay.getOrderNum());
        brsdkPay = quatavanPay;
        String productPrice = quatavanPay.getProductPrice();// 单位：分
        // Prices arrive in fen as text and the SDK wants yuan, so "600" becomes 6.0; a non-numeric
        // price throws NumberFormatException before any order is sent.
        double price = Double.parseDouble(productPrice) / 100;
        Log.e(TAG, "onPayment -- price:" + price + " -- productPrice:" + productPrice);
        String orderId = quatavanPay.getOrderNum(); // 游戏订单号，如果没有 就以透传信息为订单号
        // When there is no game order number, the pass-through extra info is used as the order id
        // instead.
        if (TextUtils.isEmpty(orderId)) orderId = quatavanPay.getExtInfo(); // 透传信息
        // A missing product id falls back to the price string, so an empty id with price "600"
        // sends product id "600".
        String productId = fmtNull(quatavanPay.getProductId(), productPrice);   // 商品ID
        String productName = quatavanPay.getProductName();//商品名称
        String desc = quatavanPay.getProductDesc(); // 商品描述
        String serverId = fmtNull(quatavanPay.getServerId());                     // 服务区ID
        String serverName = fmtNull(quatavanPay.getServerName());                     // 服务器名称
        String roleName = fmtNull(quatavanPay.getRoleName());                    //角色名称
        String roleId = fmtNull(quatavanPay.getRoleId());                           //角色ID
        String roleLevel = fmtNull(quatavanPay.getRoleLevel(), "1");// 角色等级
        String power = fmtNull(quatavanPay.getRolePower(), "0");
        String balance = fmtNull(quatavanPay.getBalance(), "0");
        String vipLevel = fmtNull(quatavanPay.getVipLevel(), "0");
        String partyName = fmtNull(quatavanPay.getPartyName(), "");
        // A description that is empty or is the literal text "null" is replaced by the product
        // name.
        if (TextUtils.isEmpty(desc) || desc.equals("null")) {
            desc = productName;
        }
        String partyId = "";
        String professionId = "";
        String profession = "";
        String friendId_list = "[]";
        // Role data is rebuilt from the payment object, not from the saved role, with the same
        // defaults as onUpRole and the event name set to recharge.
        GameRoleData roleData = new GameRoleData();
        roleData.setServerId(serverId);     //服务器id  string
        roleData.setServerName(serverName);   //服务器名称  string
        roleData.setRoleId(roleId);       //游戏角色id  string
        roleData.setRoleName(roleName);     //游戏角色名称  string
        roleData.setRoleLevel(roleLevel);       //游戏角色等级  string
        roleData.setRoleBalance(balance);     //角色当前拥有金额，如没有或者无处显示可传0 string
        roleData.setPartyRoleId(partyId);     //帮派或公会ID  string
        roleData.setRolePower(power);       //游戏角色战力  string
        roleData.setVipLevel(vipLevel);       //游戏角色VIP等级
        roleData.setRoleGender("");     //角色性别
        roleData.setPartyName(partyName);     //帮派或公会名称  string
        roleData.setProfessionId(professionId);   //角色职业ID
        roleData.setProfession(profession); //角色职业名称
        roleData.setFriendList(friendId_list);    //好友列表
        roleData.setEventName("充值");
        //付费调用
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);    // 订单号
        orderInfo.setAmount(price);      // 道具金额，单位为元
        orderInfo.setCount(1);      //  商品数量
        orderInfo.setGoodsID(productId);   // 商品ID
        orderInfo.setGoodsName(productName);//商品名称
        orderInfo.setGoodsDesc(desc);// 商品描述
        // The order id is sent both as the CP order id and as the extra parameters.
        orderInfo.setExtrasParams(orderId); // 额外参数，传订单号
        // sign = md5(参数串 + md5_key)
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Fields are joined in alphabetical key order, and amount uses the raw fen string, not the
        // yuan price, giving for example amount=600&app_id=A&cporder=O&timestamp=T&uid=U; the pay
        // key is then appended and the whole string is MD5-hashed.
        String paramStr = "amount={amount}&app_id={app_id}&cporder={cporder}&timestamp={timestamp}&uid={uid}"
                .replace("{amount}", productPrice)
                .replace("{app_id}", ParamsManager.getInstance().getStringParam(APPID))
                .replace("{cporder}", orderInfo.getCpOrderID())
                .replace("{uid}", uid)
                .replace("{timestamp}", timestamp);
        String str = paramStr + ParamsManager.getInstance().getStringParam(PAY_KEY);
        // Only the parameter string is logged, without the appended key.
        BstLog.i("signstr", paramStr);
        String sign = BaseTools.md5(str);
        // The timestamp used in the signature is computed once and passed here too, so both sides
        // sign the same value.
        BstSDKManager.getInstance().SdkShowRecharge(roleData, orderInfo, timestamp, sign);//游戏支付接口调用
    }

    /**
     * @description Log out of the current account
     */

    @Override
    public void onLogout(QuataVanState quataVanState) {
        Log.e(TAG, "onLogout:" + quataVanState.toString());
        // The logout result comes back later through sdk_logout.
        BstSDKManager.getInstance().SdkLogout();
    }

    /**
     * @description exit the game
     */
    @Override
    public void onExit() {
        Log.e(TAG, "onExit");
        // Passes the exit request to the SDK as a back press; confirmation comes back through
        // exit_app.
        BstSDKManager.getInstance().onBackPressed();
    }

    /**
     * @description float
     */
    @Override
    public void onFloating(boolean show) {
        // Floating window requests are only logged, and nothing is shown or hidden.
        Log.e(TAG, "onFloating");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and stop are forwarded only for the channel's current activity, so other
        // activities in the app do not resume or stop the SDK.
        if ((activity == getActivity()) && YWUtils.isNotEmpty(activity)) {
            BstSDKManager.getInstance().onResume();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if ((activity == getActivity()) && YWUtils.isNotEmpty(activity)) BstSDKManager.getInstance().onStop();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
