/*
 * A WebView subclass that applies a fixed set of view, cookie and settings options when
 * constructed, sends navigation and load errors through two static nested client classes, and
 * shows a built-in error page only after a delay. Every constructor calls init, which runs
 * configureWebView and then configureSettings; the second step also records the default user
 * agent. CustomWebViewClient caches the current network URL when a page starts and stores a
 * PendingError when a failing URL equals that cached URL. Once load progress reaches 80,
 * CustomChromeClient turns that pending error into the error page, whose reload link calls back
 * into Java through the "android" bridge. URLs that are not network URLs are sent to
 * handleSpecialUrl, which maps custom schemes to dialing, mail, the clipboard or an external app.
 */
package com.quatavan.android.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatavan.android.R;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.utils.YWLogger;
import com.quatavan.android.utils.YWUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * 封装后的WebView,统一配置常用设置
 */
@SuppressLint({"SetJavaScriptEnabled", "WebSettingsUseChecker"})
@SuppressWarnings("deprecation")
public class YWWebView extends WebView {

    static {
        // 非主进程的数据目录后缀须在进程中创建首个WebView之前设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Runs once, when the class is first initialized and before any constructor, and only
            // on Android 9 or later. The context comes from AppContextHolder, so that holder must
            // already be filled when YWWebView is first referenced.
            Context context = AppContextHolder.getContext();
            String processName = YWUtils.getProcessName(context);
            // The main process name equals the package name, so only secondary processes get a
            // suffix. For example, a process named "<package>:web" gets its own WebView data
            // directory.
            if (!TextUtils.equals(processName, context.getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    // Called at the end of the four-argument constructor, which every other constructor reaches,
    // so each instance is configured exactly once. Subclass overrides of the two protected hooks
    // run before the subclass's own field initializers.
    protected void init(Context context, AttributeSet attrs) {
        // 设置可获取焦点
        setFocusableInTouchMode(true);
        setFocusable(true);

        // 配置WebView
        configureWebView();

        // 配置WebView设置
        configureSettings();
    }

    /**
     * 配置WebView
     */
    @SuppressWarnings("deprecation")
    protected void configureWebView() {
        //####################开发相关配置###############################
        setBackgroundColor(Color.WHITE);
        // This is a static WebView switch, so it affects every WebView in the process, not just
        // this one.
        setWebContentsDebuggingEnabled(SdkConfig.isDebug());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Hardware layer rendering is requested explicitly for this view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        CookieManager.getInstance().setAcceptCookie(true);
        // setAcceptCookie is set on the process-wide CookieManager, while third-party cookies are
        // enabled for this WebView instance only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);

        //####################初始化Client###############################
        setWebChromeClient(new CustomChromeClient());
        // Both clients are static classes. All per-page state (mCurUrl, mDelayError, mNeedBack)
        // lives on the YWWebView, and the clients reach it by casting the view they are given.
        setWebViewClient(new CustomWebViewClient());
        // 错误页的重新加载
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void reload() {
                // Methods exposed through JavascriptInterface are invoked on a WebView background
                // thread, so loadUrl is handed to the main thread through YWUtils.mainThread.
                YWUtils.mainThread(new YWUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        // mCurUrl is read when the task runs. It still holds the page that failed,
                        // because loading the error page does not change it.
                        loadUrl(mCurUrl);
                    }
                });
            }
        }, "android");

        //####################强制配置###################################
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 配置WebView设置
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void configureSettings() {
        // These settings are read through super.getSettings directly, so an overridden getSettings
        // in a subclass is not used here.
        WebSettings settings = super.getSettings();
        // Context.getDir creates the private directory if it is missing. The directory is used
        // only as the geolocation database path below.
        File databaseDir = getContext().getDir("brWebView", Context.MODE_PRIVATE);
        settings.setAllowFileAccess(true);
        // 支持ContentProvider
        settings.setAllowContentAccess(true);
        // 网络加载图片(true:否)
        settings.setBlockNetworkImage(false);
        // 不使用内置的缩放控件放大
        settings.setBuiltInZoomControls(false);
        // 默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 默认字号
        settings.setDefaultFontSize(16);

        // 能使用数据库
        settings.setDatabaseEnabled(true);
        // 不使用缩放控件
        settings.setDisplayZoomControls(false);
        // 默认编码
        settings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        // 能使用DOM内存储
        settings.setDomStorageEnabled(true);
        // 能定位
        settings.setGeolocationEnabled(true);
        // 定位数据库路径
        settings.setGeolocationDatabasePath(databaseDir.getAbsolutePath());
        // 能执行JavaScript
        settings.setJavaScriptEnabled(true);
        // 不允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 不使用概览模式加载
        settings.setLoadWithOverviewMode(false);
        // 排列方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // 加载图像(true:是)
        settings.setLoadsImagesAutomatically(true);
        // 最小字号
        settings.setMinimumFontSize(12);
        // 布局不需要初始化焦点
        settings.setNeedInitialFocus(false);

        // Together with the setting that stops JavaScript opening windows automatically, this
        // keeps pages that target new windows inside this single view.
        settings.setSupportMultipleWindows(false);
        // 不能缩放
        settings.setSupportZoom(false);
        // 文字缩放
        settings.setTextZoom(100);
        // 扩大视图端口
        settings.setUseWideViewPort(true);
        // 可混合加载
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 可加载本地文件
        settings.setAllowFileAccessFromFileURLs(false);
        // File URLs still load because file access was allowed above, but scripts in such pages
        // cannot read other file URLs or cross-origin content.
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 可加载插件
        settings.setPluginState(WebSettings.PluginState.ON);
        // 自动保存密码
        settings.setSavePassword(true);

        // Captured after all other settings are applied, so getUserAgent returns the platform
        // default until setUserAgent replaces it.
        mDefUA = settings.getUserAgentString();
    }

    // Uses whatever activity ActivityLifecycleDispatcher reports as current, so an activity has to
    // be in the foreground when this constructor is called.
    public YWWebView() {
        this(ActivityLifecycleDispatcher.getCurrentActivity());
    }

    public YWWebView(Context context) {
        this(context, null);
    }

    public YWWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // init runs only after the WebView superclass has finished constructing.
    public YWWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 清空内容并从父容器移除后销毁
     */
    public void release() {
        // 加载空内容
        loadDataWithBaseURL(null, "", "text/html", StandardCharsets.UTF_8.name(), null);
        // The view is detached from its parent before destroy, and the cast assumes that parent is
        // a ViewGroup. Blank content is loaded first so the current page is replaced before
        // teardown. After destroy this instance must not be used.
        if (YWUtils.isNotEmpty(getParent())) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        stopLoading();
        super.destroy();
    }

    // Set only in onPageStarted, and only to network URLs. Package-private so the nested clients
    // can write it.
    String mCurUrl = null;

    @Override
    public String getUrl() {
        return mCurUrl;
    }

    private String mDefUA = null;

    // Updates both the cached value and the live settings, so getUserAgent reflects the new string
    // immediately.
    public void setUserAgent(String ua) {
        WebSettings webSettings = getSettings();
        mDefUA = ua;
        webSettings.setUserAgentString(ua);
    }

    public String getUserAgent() {
        return mDefUA;
    }

    // Gives error handling only to YWWebView instances. If the view is a plain WebView, progress
    // changes are ignored.
    public static class CustomChromeClient extends WebChromeClient {

        @Override
        public void onRequestFocus(final WebView view) {
            // Posting defers the focus request to the view's message queue instead of running it
            // inside the callback.
            view.post(new YWUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    view.requestFocus();
                }
            });
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 等待80%进度后通知错误
            if (newProgress >= 80) {
                // Errors recorded earlier in the load wait until here. For example, an error
                // recorded at 30% is shown at the first progress event of 80 or more.
                // showErrorPage clears mDelayError, so later events of 80 or more do not show it
                // again.
                if (view instanceof YWWebView) {
                    YWWebView ywWebView = (YWWebView) view;
                    if (YWUtils.isNotEmpty(ywWebView.mDelayError)) {
                        // 延迟显示错误
                        ywWebView.showErrorPage();
                    }
                }
            }
        }
    }

    // The page has a single element with class "error", which the injected script fills, and a
    // link that calls android.reload(). Its closing </body> tag is where showErrorPage inserts
    // that script.
    private static final String mErrorHtml = "<html lang=\"zn-CN\"><head><meta charset=\"utf-8\"><meta " +
            "name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\">" +
            "<style>html," +
            "body {width: 100%;height: 100%;margin: 0;padding: 0;background-color: #FFFFFF;}.content {top: " +
            "50%;width: 100%;margin: -146px auto;position: relative;}.title {margin:30px auto 0;text-align: " +
            "center;color: #888888;font-size: 1em;background-image: -webkit-linear-gradient(bottom,#00AEFB," +
            "#58CCFF);-webkit-background-clip: text;-webkit-text-fill-color: transparent;}.error {margin: " +
            "16px auto 0;text-align: center;color: #CCCCCC;width: 80%;font-size: 0.8em;line-height: " +
            "24px;}.button {border: 1px solid #EEE;background: #EEE;padding: 6px 8px 6px 8px;border-radius: " +
            "5px;font-size: 0.8em;text-decoration: none;color: #03A9F4;}.button:active {border: 1px solid " +
            "#03A9F4;background: #03A9F4;color: #FFF;}.button a {-webkit-tap-highlight-color: rgba(255, 255, " +
            "255, 0);-webkit-user-select: none;-moz-user-focus: none;-moz-user-select: none;}</style></head>" +
            "<body>" +
            "<div class=\"content\"><p class=\"title\">内容加载失败</p><p class=\"error\">请检查网络后重试~</p><p " +
            "style=\"text-align:center;margin:24px auto 0;\"><a class=\"button\" href=\"javascript: " +
            "android.reload();\">重新加载</a></p></div>" +
            "</body></html>";

    private static final String mSetHtml = "javascript: document.getElementsByTagName('html')[0]" +
            ".innerHTML=\"%s\";";

    // %s takes the escaped reason and %d takes the code. For example, reason "Not Found" with code
    // 404 sets the element's content to "Not Found(404)".
    private static final String mSetErrTxt = "document.getElementsByClassName('error')[0]" +
            ".innerHTML = \"%s(%d)\";";

    public static class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            YWLogger.d("%s", request.getUrl().toString());
            // 单独处理Back
            if (view instanceof YWWebView) {
                // mNeedBack is set through setGoBacking. When it is true, this one navigation goes
                // straight to the WebView with no special handling, and the flag is cleared, so it
                // applies to a single URL only.
                if (((YWWebView) view).mNeedBack) {
                    // 置空标识并不处理数据
                    ((YWWebView) view).mNeedBack = false;
                    return false;
                }
            }
            // 不处理系统外部的Url
            if (!URLUtil.isNetworkUrl(request.getUrl().toString())) {
                // Any URL that is not http or https is cancelled for the WebView (true is
                // returned), whatever handleSpecialUrl manages to do with it.
                handleSpecialUrl(view, request.getUrl().toString());
                return true;
            }
            // The base implementation returns false, so network URLs load inside this view.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            YWLogger.d("%s", url);
            // 单独处理Back
            if (view instanceof YWWebView) {
                if (((YWWebView) view).mNeedBack) {
                    // 置空标识并不处理数据
                    ((YWWebView) view).mNeedBack = false;
                    return false;
                }
            }
            // 不处理系统外部的Url
            if (!URLUtil.isNetworkUrl(url)) {
                handleSpecialUrl(view, url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            view.copyBackForwardList();
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            // Ignoring the request continues the connection without a client certificate.
            request.ignore();
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // Cancelling means pages that need HTTP authentication fail instead of prompting for
            // credentials.
            handler.cancel();
        }

        @TargetApi(Build.VERSION_CODES.O)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // After the toast, the result is left to the base implementation, which reports the
            // crash as not handled.
            YWUtils.shortToast(view.getContext().getString(R.string.quatavan_webview_error));
            // 交由父类默认处理
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // A new page start drops any pending error, so an error from an earlier load never
            // appears on a later page. Non-network loads, such as about:blank or the error page's
            // data, keep mCurUrl unchanged.
            if (view instanceof YWWebView) {
                ((YWWebView) view).mDelayError = null;
                // 缓存当前Url
                if (URLUtil.isNetworkUrl(url)) {
                    ((YWWebView) view).mCurUrl = url;
                }
            }
        }

        /**
         * 处理特殊的Url
         *
         * @param view 控件或容器视图
         * @param url  待加载地址
         */
        private boolean handleSpecialUrl(WebView view, String url) {
            // URL是网络返回False,其他继续往下走
            if (URLUtil.isNetworkUrl(url)) {
                return false;
            }
            try {
                // 特殊URL处理
                if (YWUtils.fmtNull(url).startsWith("phone://")) {
                    // 打开外部应用拨号
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + url.substring("phone://".length())));
                    view.getContext().startActivity(intent);
                } else if (YWUtils.fmtNull(url).startsWith("email://")) {
                    // 打开外部应用发送邮件
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + url.substring("email://".length())));
                    view.getContext().startActivity(intent);
                } else if (YWUtils.fmtNull(url).startsWith("local://") || YWUtils.fmtNull(url).startsWith("share://")) {
                    // 不处理App内预置资源和分享数据
                } else if (YWUtils.fmtNull(url).startsWith("copy://")) {
                    // 复制到剪切板
                    ClipData clipData = ClipData.newPlainText("text", url.substring("copy://".length()));
                    ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(clipData);
                    YWUtils.shortToast(view.getContext().getString(R.string.quatavan_copy_success));
                } else {
                    // 打开外部应用
                    YWLogger.d("Query: %s", url);
                    // Fallback for any other scheme. If no installed app can handle the URL,
                    // startActivity throws, and the catch below logs the error.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse(url));
                    view.getContext().startActivity(intent);
                    YWLogger.d("Launch: %s", url);
                }
            } catch (Throwable throwable) {
                // Errors from parsing or launching are logged here and not rethrown.
                YWLogger.e(throwable, "Failed to launch: %s", url);
                return false;
            }
            return true;
        }

        /**
         * Returning null lets the WebView fetch the resource normally, so both intercept overloads
         * only log.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // 低版本记录子资源日志,特殊地址只在跳转时处理
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 只记录网络Url的日志
                if (URLUtil.isNetworkUrl(url)) {
                    YWLogger.d("%s", url);
                }
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // 高版本记录子资源日志,特殊地址只在跳转时处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (URLUtil.isNetworkUrl(request.getUrl().toString())) {
                    YWLogger.d("%s", request.getUrl().toString());
                }
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 仅记录当前页面的HTTP错误
            String url = request.getUrl().toString();
            if (view instanceof YWWebView) {
                // Only the page's own URL counts, so failed subresources such as images or scripts
                // never set an error. For example, a 404 on the main page stores PendingError(404,
                // reason phrase, url).
                if (TextUtils.equals(url, ((YWWebView) view).mCurUrl)) {
                    YWLogger.d("%s", request.getUrl().toString());
                    ((YWWebView) view).mDelayError = new PendingError(errorResponse.getStatusCode(),
                            errorResponse.getReasonPhrase(), url);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Android6.0以下记录错误
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The version checks make each error go through only one of the two
                // onReceivedError overloads.
                YWLogger.d("%s", failingUrl);
                recordError(view, errorCode, description, failingUrl, null, null);
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                YWLogger.d("%s", request.getUrl().toString());
                String failingUrl = request.getUrl().toString();
                // The description is a CharSequence on this overload, so it is converted to a
                // String.
                recordError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                        failingUrl, request, error);
            }
        }

        /**
         * 记录或处理错误
         *
         * @param view        WebView
         * @param errorCode   错误码
         * @param description 可读性错误描述
         * @param failingUrl  地址
         * @param request     请求
         * @param error       错误
         */
        private void recordError(WebView view, int errorCode, String description,
                                 String failingUrl, WebResourceRequest request, WebResourceError error) {
            // 当前页面错误才处理
            if (view instanceof YWWebView) {
                YWWebView webView = (YWWebView) view;
                if (TextUtils.equals(failingUrl, webView.mCurUrl)) {
                    // A later error on the same URL overwrites the earlier one, so the last error
                    // recorded before 80% progress is the one shown.
                    webView.mDelayError = new PendingError(errorCode, description, failingUrl);
                }
            }
        }
    }

    /**
     * 延缓错误处理
     */
    private static class PendingError {

        /**
         * Holds an HTTP status for HTTP errors, or a WebViewClient ERROR_ constant, which is
         * negative, for load errors.
         */
        private final int code;

        private final String reason;

        private final String url;

        public PendingError(int code, String reason, String url) {
            this.code = code;
            this.reason = reason;
            this.url = url;
        }
    }

    private boolean mNeedBack = false;

    // Exempts the next URL that reaches shouldOverrideUrlLoading from special handling.
    public void setGoBacking(boolean needback) {
        mNeedBack = needback;
    }

    // Set by CustomWebViewClient, cleared in onPageStarted, and consumed by showErrorPage.
    private PendingError mDelayError = null;

    private void showErrorPage() {
        YWLogger.d("%s", mCurUrl);
        loadUrl("about:blank");
        // 插入错误,随错误页加载后执行
        String setErrTxt = String.format(Locale.getDefault(),
                mSetErrTxt, escapeScriptText(mDelayError.reason), mDelayError.code);
        // The script is placed just before </body> so it runs after the "error" element exists.
        // The base URL is null, which gives the error page no origin of its own.
        loadDataWithBaseURL(null, mErrorHtml.replace("</body>", "<script>" + setErrTxt + "</script></body>"),
                "text/html", "UTF-8", null);
        // Cleared only after reason and code are read above, and before later progress events can
        // trigger the page again.
        mDelayError = null;
        invalidate();
    }

    /**
     * 转义要插入脚本字符串和HTML中的文本
     */
    private static String escapeScriptText(String text) {
        // htmlEncode runs first and turns quotes, &, < and > into entities, so a quote cannot end
        // the double-quoted script string. Backslashes and line breaks are then escaped for the
        // JavaScript literal. For example, a"b plus a newline becomes a&quot;b\n. A null reason
        // becomes the text "null".
        return TextUtils.htmlEncode(String.valueOf(text))
                .replace("\\", "\\\\")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

}
