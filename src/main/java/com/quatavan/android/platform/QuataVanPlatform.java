/*
 * Holds the base channel platform that game calls go through. The constructors write the channel
 * code and payment into the shared SdkConfig singleton, and keep channelCode for later event
 * reports. The public on* methods either open a dialog (protocol, account, exit) or pass a result
 * state on to the AppContextHolder dispatchers. Login, logout and exit results are only
 * dispatched, while role and payment results are also reported through EventReporter. The
 * protected static helpers wrap YWUtils HTTP calls, main-thread posting and config lookups for
 * subclasses. onInit needs a current activity, because it reads getActivity() to start OAID
 * retrieval.
 */
package com.quatavan.android.platform;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.brplug.base64.Base64;
import com.brplug.oaid.BRIdSupplier;
import com.brplug.oaid.DemoHelper;
import com.brplug.okhttp3.Response;
import com.quatavan.android.bean.QuataVanPay;
import com.quatavan.android.bean.QuataVanRole;
import com.quatavan.android.bean.QuataVanState;
import com.quatavan.android.bean.QuataVanUser;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.YWLoginResult;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWLifecycleListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.ui.AccountDialog;
import com.quatavan.android.ui.ExitDialog;
import com.quatavan.android.ui.ProtocolDialog;
import com.quatavan.android.ui.YWUIFloating;
import com.quatavan.android.utils.YWHashMap;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWShared;
import com.quatavan.android.utils.YWUtils;
import com.quatavan.android.utils.EventReporter;

import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道平台的基础实现
 */
public class QuataVanPlatform {
    /**
     * The mode string is sent as the "type" field in onReqRedirect.
     */
    enum ReqMode {
        postJson("postJson"),
        postForm("postForm"),
        get("get");

        String mode;

        ReqMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * The numeric code is sent as the "piStatus" field in onSendIdentify; for example, process
     * sends 2.
     */
    enum PiStatus {
        unknown(0),
        success(1),
        process(2),
        failure(3);

        int code;

        PiStatus(int code) {
            this.code = code;
        }
    }

    /* 渠道号 */
    private String channelCode = "unknown";

    /**
     * Sends all channel setup through setSdkCode, so SdkConfig already holds the channel values by
     * the time the constructor returns.
     */
    public QuataVanPlatform(String channelCode,String payment) {
        setSdkCode(channelCode, payment);
    }

    /**
     * 默认的初始化方式.
     */
    public QuataVanPlatform() {
        this(SdkConstants.mainChannelTag, SdkConstants.brandTag);
    }


    /**
     * channelCode and the config main channel always keep the passed value. Only the config
     * channel can be replaced, and only when mainChannel equals SdkConstants.mainChannelTag and
     * the packaged channel read with QuataVanConfig.walleChannel is non-empty. For example,
     * passing mainChannelTag with a packaged channel "x" gives mainChannel = tag and channel =
     * "x".
     */
    protected void setSdkCode(String mainChannel, String payment) {
        this.channelCode = mainChannel;
        SdkConfig.getInstance().setMainChannel(mainChannel);
        SdkConfig.getInstance().setPayment(payment);

        if(TextUtils.equals(mainChannel, SdkConstants.mainChannelTag)){
            String channelBy = YWUtils.getChannel(getContext(), QuataVanConfig.walleChannel);
            // Reassigning the parameter only affects setChannel below; channelCode was already
            // stored.
            mainChannel = TextUtils.isEmpty(channelBy) ? mainChannel : channelBy;
        }

        SdkConfig.getInstance().setChannel(mainChannel);
    }

    /**
     * Returns the foreground activity tracked by ActivityLifecycleDispatcher at call time, not at
     * construction.
     */
    protected static Activity getActivity() {
        return ActivityLifecycleDispatcher.getCurrentActivity();
    }

    protected static Application getContext() {
        return AppContextHolder.getApplication();
    }

    protected void addOnLifecycleListener(YWLifecycleListener listener) {
        ActivityLifecycleDispatcher.getInstance().addListener(listener);
    }

    protected void removeLifecycleListener(YWLifecycleListener listener) {
        ActivityLifecycleDispatcher.getInstance().removeListener(listener);
    }

    protected static void httpGet(String url, YWHashMap data, YWHttpListener listener) {
        YWUtils.httpGet(url, data, listener);
    }

    protected static void httpPost(String url, YWHashMap data, YWHttpListener listener) {
        YWUtils.httpPost(url, data, listener);
    }

    /** 上报实名认证信息,结果通过listener返回 */
    protected static void onSendIdentify(String openId, String name, String id, String pi, PiStatus status,
            YWValueListener<Boolean> listener) {
        // Posts to the game identify path. The listener gets true whenever the HTTP success branch
        // runs, without any check of the body, which is only logged after the listener is called.
        // It gets false on failure.
        httpPost(SdkConfig.buildGameUrl(SdkConstants.ApiPaths.gameSdkIdentifyPath),
                new YWHashMap("platformOpenId", openId).put("realName", name).put("identify", id).put("pi", pi)
                .put("piStatus", status.code), new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                listener.onValue(true);
                YWLogger.d(response.body().string());
            }

            @Override
            protected void onFailure(Throwable e, String fmtMessage) {
                listener.onValue(false);
                YWLogger.w(e, fmtMessage);
            }
        });
    }

    /** 通过服务端转发请求,地址、请求头和数据以Base64编码传递 */
    protected static void onReqRedirect(String redirectUrl, ReqMode mode, Map<String, String> headers,
            Map<String, String> datas, YWValueListener<String> success, YWValueListener<String> failure) {
        // Empty header or data maps are sent as the Base64 encoding of an empty string, not as an
        // empty JSON object.
        String headersJson = YWUtils.isEmpty(headers) ? "" : new JSONObject(headers).toString();
        String dataJson = !YWUtils.isEmpty(datas) ? new JSONObject(datas).toString() : "";
        httpPost(SdkConfig.buildHandlerUrl(SdkConstants.ApiPaths.handleRequestPath),
                new YWHashMap("url", Base64.encode(redirectUrl)).put("headers", Base64.encode(headersJson))
                .put("data", Base64.encode(dataJson)).put("type", mode.mode), new YWHttpListener() {
            @Override
            protected void onSuccess(Response response) throws Throwable {
                // checkSuccess unwraps the server envelope, and the urlResData field is
                // Base64-decoded before it reaches the success listener.
                String result = Base64.decode(checkSuccess(response).getData().getString("urlResData"));
                YWLogger.d(result);
                success.onValue(result);
            }

            @Override
            protected void onFailure(Throwable e, String fmtMessage) {
                // The failure listener gets the formatted message; the Throwable is only logged.
                failure.onValue(fmtMessage);
                YWLogger.w(e, fmtMessage);
            }
        });
    }

    protected static void mainThread(YWUtils.Worker worker) {
        YWUtils.mainThread(worker);
    }

    protected <T> T getParams(String key, T def) {
        return SdkConfig.getParams(key, def);
    }

    protected String getMetaData(String key, String def) {
        return YWUtils.getMetaData(AppContextHolder.getApplication(), key, def);
    }

    /** SHOW SPLASH desc: 展示渠道拓展的渠道Splash,如果有的 */
    public void showSplash(){
    }


    /**
     * onProtocol desc: 展示协议窗口
     */
    public void onProtocol() {
        new ProtocolDialog().show();
    }

    /**
     * Persists agreement only when the state code is success, but dispatches the state unchanged
     * in every case.
     */
    @Deprecated
    public void onProtocolEnd(QuataVanState state) {
        if (state.getCode() == QuataVanState.Code.success) {
            YWShared.getInstance().setProtocolAgreed(true);
        }
        AppContextHolder.getInstance().dispatchProtocolEnd(state);
    }

    /**
     * A refusal dispatches a cancel state and leaves any previously stored agreement flag as it
     * was, without clearing it.
     */
    public void onProtocolEnd(boolean isAgree) {
        if(isAgree){
            YWShared.getInstance().setProtocolAgreed(true);
            AppContextHolder.getInstance().dispatchProtocolEnd(QuataVanState.success(""));
        }else{
            AppContextHolder.getInstance().dispatchProtocolEnd(QuataVanState.cancel(""));
        }
    }

    /**
     * onFloating desc: 显示或隐藏悬浮球
     */
    public void onFloating(boolean show) {
        YWUIFloating.getInstance().setFloatingVisible(show);
    }

    /**
     * onInit desc: 获取OAID后上报初始化
     */
    public void onInit(QuataVanState state) {
        // The OAID callback stores the id, with an empty value replaced by "unknown", before
        // calling reportInitialized, so the init report runs only after the id is set.
        DemoHelper.InitSdk(getActivity().getApplication(),
                new DemoHelper.AppIdsUpdater() {
                    @Override
                    public void onIdsValid(BRIdSupplier ids) {
                        String oaid = YWUtils.isEmpty(ids.getOaid())?
                                "unknown": ids.getOaid();
                        SdkConfig.getInstance().setOaid(oaid);
                        Log.d("Get Oaid", "[getOAIDEnd] :" + oaid);

                        reportInitialized();
                    }
                });

        // Called right after InitSdk returns, outside the callback, so it does not wait for the
        // OAID.
        AppContextHolder.getInstance().dispatchInit(state);
    }

    /**
     * Resolves the activity when the callback fires, which may differ from the one onInit used.
     */
    private void reportInitialized() {
        EventReporter.reportInit(getActivity(),channelCode);
    }

    public void onRegister(YWLoginResult loginResult) {
    }

    /**
     * desc: 展示登录窗口
     * @param autoLogin 是否自动登录
     */
    public void onLogin(boolean autoLogin) {
        AccountDialog.newInstance(autoLogin).show();
    }

    /** desc: 分发登录结果 */
    public void onLogin(QuataVanState state, QuataVanUser user) {
        AppContextHolder.getInstance().dispatchLogin(state, user);
    }

    /**
     * The role is reported to EventReporter whatever the state holds.
     */
    public void onUpRole(QuataVanState state, QuataVanRole role) {
        Log.d("onUpRole",state.toString());
        Log.d("onUpRole",role.toString());
        AppContextHolder.getInstance().dispatchUpRole(state, role);
        EventReporter.reportRole(role,channelCode);
    }

    /**
     * desc: 分发支付结果并上报
     * @param state 支付结果
     * @param pay   支付参数
     */
    public void onPayment(QuataVanState state, QuataVanPay pay) {
        // Dispatches first, then reports the payment with state.isSuccess() as its success flag.
        AppContextHolder.getInstance().dispatchPay(state, pay);
        EventReporter.reportPayment(pay,channelCode,state.isSuccess());
    }

    public void onPayment(QuataVanPay pay){

    }

    /**
     * onLogout desc: 分发登出结果
     */
    public void onLogout(QuataVanState state) {
        AppContextHolder.getInstance().dispatchLogout(state);
    }

    /**
     * onExit desc: 展示退出窗口
     */
    public void onExit() {
        new ExitDialog().show();
    }


    public void onExit(QuataVanState state) {
        AppContextHolder.getInstance().dispatchExit(state);
    }
}
