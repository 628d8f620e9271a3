/*
 * Static helpers for an Android SDK. They read the process name and the running Application, look
 * up a channel through several readers, build device identifiers cached in SdkConfig, send OkHttp
 * requests and convert between values, strings and screen units. Most helpers get their Context
 * from AppContextHolder or their Activity from ActivityLifecycleDispatcher, so those must be set
 * up before the helpers are called. Lookups usually try several sources in order, log each failure
 * and fall back to a default instead of throwing. Identifiers such as the UUID, OAID, Android ID
 * and IMEI are cached in SdkConfig, so the slow lookup runs only while the cached value is empty.
 */
package com.quatavan.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.brplug.bytedance.hume.readapk.HumeSDK;
import com.brplug.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.brplug.meituan.android.walle.PayloadReader;
import com.brplug.okhttp3.Call;
import com.brplug.okhttp3.MultipartBody;
import com.brplug.okhttp3.OkHttpClient;
import com.brplug.okhttp3.Request;
import com.kwai.monitor.payload.TurboHelper;
import com.quatavan.android.R;
import com.quatavan.android.core.ActivityLifecycleDispatcher;
import com.quatavan.android.core.AppContextHolder;
import com.quatavan.android.core.SdkConfig;
import com.quatavan.android.data.SdkConstants;
import com.quatavan.android.event.YWHttpListener;
import com.quatavan.android.event.YWValueListener;
import com.quatavan.android.ui.ConfirmDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLProtocolException;

import org.apache.http.conn.ConnectTimeoutException;

@SuppressWarnings({"unused", "PointlessBooleanExpression", "JavadocReference"})
public class YWUtils {

    // Bound to the main looper when the class loads, so work posted from any thread runs on the UI
    // thread.
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // One instance shared by getScreenWidth, getScreenHeight and isPortrait; each call overwrites
    // it and then reads it right away.
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    // Returns the client kept by HttpClientHolder; httpGet and httpPost both take their client
    // from here, so a client set through setOkHttp applies to every later request.
    public static OkHttpClient getOkHttp() {
        return HttpClientHolder.getInstance().getClient();
    }

    public static void setOkHttp(OkHttpClient client) {
        HttpClientHolder.getInstance().setClient(client);
    }

    /**
     * 空判断
     */
    public static boolean isEmpty(Object object) {
        // Null, an empty Map, Collection, Object array or CharSequence counts as empty; any other
        // type, such as a number or a File, is never empty.
        if (object == null) return true;
        if (object instanceof Map) return ((Map)object).isEmpty();
        if (object instanceof Collection) return ((Collection)object).isEmpty();
        if (object instanceof Object[]) return ((Object[])object).length == 0;
        if (object instanceof CharSequence) return TextUtils.isEmpty((CharSequence)object);
        return false;
    }

    /**
     * 非空判断
     */
    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * 反射获取全局Application
     */
    public static Application getApplication() {
        // Tries three reflective routes in turn and returns the first non-null Application; if all
        // three fail it returns null after logging each failure.
        Application app = null;
        Class<?> clz = null;
        try {
            // 方法1
            clz = Class.forName("android.app.ActivityThread");
            Method method = clz.getDeclaredMethod("currentApplication");
            app = (Application) method.invoke(null);
            if (app != null) return app;
        } catch (Throwable e) {
            YWLogger.e(e, "Reflect failure(1)");
        }
        try {
            // 方法2
            assert clz != null;
            // Reuses clz from the first attempt, so this step works only when the ActivityThread
            // class was found there; otherwise the null clz throws and is logged.
            Method method = clz.getMethod("currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Method method2 = activityThread.getClass().getMethod("getApplication");
            app = (Application) method2.invoke(activityThread);
            if (app != null) return app;
        } catch (Throwable e) {
            YWLogger.e(e, "Reflect failure(2)");
        }
        try {
            // 方法3
            clz = Class.forName("android.app.AppGlobals");
            Method method = clz.getDeclaredMethod("getInitialApplication");
            method.setAccessible(true);
            app = (Application) method.invoke(null);
            // Thrown only so that a null result from the last route is logged like the other
            // failures; app is still returned, as null.
            if (app == null) throw new RuntimeException("Application reflect failure");
        } catch (Throwable e) {
            YWLogger.e(e, "Reflect failure(3)");
        }
        return app;
    }

    /**
     * 判断当前是否为主进程
     *
     * @param context  Context对象
     */
    public static boolean isMainProcess(Context context) {
        // True when the process name equals the package name; a process with a suffixed name, or a
        // failed lookup that returns "", gives false.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /** 得到当前进程的名字 */
    public static String getProcessName(Context context) {
        // 先读取 /proc/<pid>/cmdline
        int pid = android.os.Process.myPid();
        try {
            File cmdline = new File("/proc/" + pid + "/cmdline");
            BufferedReader reader = new BufferedReader(new FileReader(cmdline));
            // The cmdline file holds the process name padded with NUL characters; trim strips them
            // because NUL is below a space. A null line throws, and the method moves on to the
            // next source.
            String name = reader.readLine().trim();
            reader.close();
            return name;
        } catch (Throwable e) {
            YWLogger.w(e);
        }
        // 失败时通过ActivityManager查找当前进程
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Second source: finds the running process entry whose pid matches this process.
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.pid == pid) {
                return process.processName;
            }
        }

        String processName = "";
        try {
            // Last source, read through reflection from the holder's context; if this also fails,
            // the empty string is returned.
            Field loadedApkField = AppContextHolder.getContext().getClass().getField("mLoadedApk");//LoadedApk对象
            loadedApkField.setAccessible(true);
            Object loadedApk = loadedApkField.get(AppContextHolder.getContext());//获得当前LoadedApk对象

            Field activityThreadField = loadedApk.getClass().getDeclaredField("mActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(loadedApk);//获取ActivityThread对象

            Method method = activityThread.getClass().getDeclaredMethod("getProcessName");
            processName = (String)method.invoke(activityThread);//获取当前进程名
        } catch (Throwable exception) {
            YWLogger.w(exception);
        }
        return processName;
    }

    /**
     * 读取ASSET文件
     */
    public static String readAssetsString(String fileName) {
        // Returns "" when the asset is missing or cannot be read; the stream is closed either way.
        String value = "";
        try (InputStream inputStream = AppContextHolder.getContext().getAssets().open(fileName)) {
            value = toString(inputStream);
        } catch (Throwable e) {
            YWLogger.w(e, "Error reading ASSET");
        }
        return value;
    }

    /**
     * 读取InputStream转字符串
     */
    public static String toString(InputStream stream) throws IOException {
        // Reads 1024-byte chunks until read returns 0 or less, and decodes each chunk on its own
        // with the platform default charset.
        byte[] buf = new byte[1024];
        StringBuilder sb = new StringBuilder();
        int len;
        while ((len = stream.read(buf)) > 0) {
            sb.append(new String(buf, 0, len));
        }
        return sb.toString();
    }

    /**
     * 获取Manifest中的meta-data
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            // When the app has no meta-data the Bundle is null, and the resulting exception is
            // logged and gives defaultValue.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (metaData.containsKey(key)) {
                Object value = metaData.get(key);
                // Any value type is turned into text, so an int meta-data value of 5 is returned
                // as "5".
                return String.valueOf(value);
            }
        } catch (Throwable e) {
            YWLogger.e(e, "Manifest parameter not read [%s]", key);
        }
        return defaultValue;
    }

    /**
     * 渠道获取
     */
    public static String getApkNotes(Context context) {
        try {
            String s = ApkNotesReader.read(context);
            // An empty result is turned into an exception so that it is logged, and the caller
            // gets null.
            if (isEmpty(s)) throw new NullPointerException("Apk notes");
            return s;
        } catch (Throwable e) {
            YWLogger.w(e, "Read error");
        }
        return null;
    }

    /**
     * 渠道获取
     */
    public static String getHumeChannel(Context context) {
        try {
            // An empty channel from HumeSDK falls back to getApkNotes.
            String channel = HumeSDK.getChannel(context);
            if (isEmpty(channel)) {
                throw new NullPointerException("Hume channelLog");
            }
            return channel;
        } catch (Throwable e) {
            YWLogger.w(e, "Read error");
        }
        return getApkNotes(context);
    }

    /**
     * 美团渠道获取
     *
     * @note 美团渠道
     */
    public static String getWalleChannel(Context context, int channelNumber) {
        try {
            File file = getApkFile(context);
            // Reads the APK payload entry with id channelNumber and decodes its bytes with the
            // default charset; a missing file or an empty entry falls back to getApkNotes.
            byte[] channel = PayloadReader.get(file, channelNumber);
            if (isEmpty(channel)) {
                throw new NullPointerException("Walle channelLog.");
            }
            return new String(channel);
        } catch (Throwable e) {
            YWLogger.w(e, "Read error");
        }
        return getApkNotes(context);
    }

    /**
     * 渠道获取
     *
     * @note 其他平台接入或者自己封装渠道
     */
    public static String getChannel(Context context, int channelNumber) {
        try {
            // Sources in order: getHumeChannel, which itself falls back to the APK notes, then
            // TurboHelper, then, only when channelNumber is not 0, the Walle payload. Any
            // exception gives the APK notes.
            String channel = YWUtils.getHumeChannel(context);
            if (TextUtils.isEmpty(channel)) {
                channel = TurboHelper.getChannel(context);
                if (TextUtils.isEmpty(channel) && channelNumber != 0) {
                    channel = getWalleChannel(context, channelNumber);
                }
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            return getApkNotes(context);
        }
    }

    /**
     * 得到用来启动程序的apk 文件
     */
    private static File getApkFile(Context context)
            throws Throwable {
        // Tries publicSourceDir, then sourceDir, then getPackageCodePath, and returns null when
        // all three are empty.
        Class<?> contextClass = Class.forName("android.content.Context");
        Class<?> applicationInfoClass = Class.forName("android.content.pm.ApplicationInfo");
        Object applicationInfo = contextClass.getMethod("getApplicationInfo")
                .invoke(context);
        String path = (String)applicationInfoClass.getField("publicSourceDir")
                .get(applicationInfo);
        if (isEmpty(path)) {
            path = (String)applicationInfoClass.getField("sourceDir").get(applicationInfo);
        }
        if (isEmpty(path)) {
            path = (String)contextClass.getMethod("getPackageCodePath")
                    .invoke(context);
        }
        return isEmpty(path) ? null : new File(path);
    }

    /**
     * MD5 转换
     */
    public static String getLongMd5(String text) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(text.getBytes(StandardCharsets.UTF_8));
            byte[] digest = instance.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Turns the signed byte into 0..255 and pads it to two hex digits, so -1 becomes
                // "ff" and 5 becomes "05". A null text throws inside the try, and the method
                // returns null.
                int c = b < 0 ? 256 + b : b;
                if (c < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(c));
            }
            return builder.toString();
        } catch (Throwable e) {
            YWLogger.e(e, "Conversion failed");
        }
        return null;
    }

    public static String getShortMd5(String text) {
        String value = getLongMd5(text);
        if (!isEmpty(value)) {
            // Keeps the middle 16 of the 32 hex characters, from index 8 to 23; null stays null.
            value = value.substring(8, 24);
        }
        return value;
    }

    /**
     * 设置屏幕常亮
     */
    public static void setKeepScreen(boolean keep) {
        try {
            // Acts on the window of the current Activity; when there is none, the exception is
            // logged and nothing changes.
            Window window = ActivityLifecycleDispatcher.getCurrentActivity().getWindow();
            if (keep) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Throwable e) {
            YWLogger.e(e, "Set screen constant error");
        }
    }

    /**
     * 是否主线程
     */
    static boolean isMainThread() {
        // Compares loopers, so it is true only on the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程中运行
     */
    public static void mainThread(Worker worker) {
        runOnMainThread(worker, 0);
    }

    public static void runOnMainThread(Worker runnable, long delayMillis) {
        // Runs inline only when already on the main thread with no delay; any other call is posted
        // to mainHandler and runs later.
        if (isMainThread() && delayMillis <= 0) {
            runnable.run();
        } else {
            mainHandler.postDelayed(runnable, delayMillis);
        }
    }

    // Runnable whose failures go to onFailure instead of being thrown on the thread or looper that
    // runs it.
    public abstract static class Worker implements Runnable {

        /**
         * Final so that subclasses put their work in onRunning and cannot skip the exception
         * handling.
         */
        @Override
        public final void run() {
            try {
                onRunning();
            } catch (Throwable e) {
                onFailure(e);
            }
        }

        protected abstract void onRunning() throws Throwable;

        /**
         * Logs by default; override it to react to the failure.
         */
        protected void onFailure(Throwable throwable) {
            YWLogger.e(throwable);
        }
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // Real metrics cover the whole display, including the system bars; this throws when there
        // is no current Activity.
        WindowManager windowManager = ActivityLifecycleDispatcher.getCurrentActivity().getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        WindowManager windowManager = ActivityLifecycleDispatcher.getCurrentActivity().getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * 是否是竖屏
     */
    public static boolean isPortrait() {
        WindowManager windowManager = ActivityLifecycleDispatcher.getCurrentActivity().getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        // A square display gives false.
        return displayMetrics.heightPixels > displayMetrics.widthPixels;
    }

    /**
     * 退出程序
     */
    public static void exitApp() {
        // Finishes the tracked Activities first, then kills this process.
        ActivityLifecycleDispatcher.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * 转换为像素
     */
    public static int dpToPx(float dpValue) {
        Resources resources = AppContextHolder.getContext().getResources();
        // The result is cut toward zero: at a density of 2.75, 10dp gives 27.5 and then 27.
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                resources.getDisplayMetrics());
        return (int)value;
    }

    /**
     * 转换为像素
     */
    public static int spToPx(float spValue) {
        Resources resources = AppContextHolder.getContext().getResources();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                resources.getDisplayMetrics());
        return (int)value;
    }

    /**
     * 重置字体
     */
    public static void resetFontScale(Activity act) {
        // Undoes the user's font scale and display-size setting for this Activity; a null Activity
        // does nothing.
        if (isNotEmpty(act)) {
            //处理字体大小
            Resources resources = act.getResources();
            Configuration configuration = resources.getConfiguration();
            float fontScale = configuration.fontScale;
            // Saves the inverse of the old scale before resetting it; a fontScale of 1.25 stores
            // 0.8.
            SdkConfig.getInstance().setFontScale(1.0f / fontScale);
            configuration.fontScale = 1.0f;
            DisplayMetrics metrics = act.getResources().getDisplayMetrics();
            WindowManager windowManager = (WindowManager)act.getApplication().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            // With fontScale now 1, scaledDensity equals density, so sp values match dp values.
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            try {
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
                getWindowManagerServiceMethod.setAccessible(true);
                Object windowManagerServiceObject = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
                Method getInitialDisplayDensityMethod = windowManagerServiceObject.getClass().getMethod("getInitialDisplayDensity", int.class);
                getInitialDisplayDensityMethod.setAccessible(true);
                // Reads the display's initial density through reflection to undo the display-size
                // setting; if that fails, only the font reset is applied, after a log entry and a
                // toast.
                configuration.densityDpi = (int)getInitialDisplayDensityMethod.invoke(windowManagerServiceObject, Display.DEFAULT_DISPLAY);
            } catch (Throwable e) {
                YWLogger.w(e, "字体恢复默认显示错误");
                shortToast("字体恢复默认显示错误");
                e.printStackTrace();
            }
            // Applies the changed configuration and metrics to this Activity's Resources.
            resources.updateConfiguration(configuration, metrics);
        }
    }

    /**
     * 根据屏幕长宽判断设备是否为平板
     */
    public static boolean isTablet() {
        Context context = AppContextHolder.getContext();
        // A tablet either reports a LARGE or larger screen layout or has a diagonal of at least 7
        // inches.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean large;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // Example: 1080x1920 pixels at 400 dpi gives 2.7 and 4.8 inches, a diagonal of about 5.51,
        // so large is false.
        large = screenInches >= 7.0;
        return (xlarge || large);
    }

    /**
     * 获取APP版本号
     */
    public static long getVersionCode() {
        try {
            Context context = AppContextHolder.getContext();
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            long versionCode;
            // From API 28 the long version code is used; older releases use the int field. A
            // failure returns 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pInfo.getLongVersionCode();
            } else {
                versionCode = pInfo.versionCode;
            }
            return versionCode;
        } catch (Throwable e) {
            YWLogger.e(e, "App version get error");
        }
        return 0;
    }

    /**
     * 获取APP版本名称
     */
    public static String getVersionName() {
        try {
            Context context = AppContextHolder.getContext();
            PackageInfo pInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return fmtNull(pInfo.versionName);
        } catch (Throwable e) {
            YWLogger.e(e, "App version get error");
        }
        return "";
    }

    /**
     * 获取应用名
     */
    public static String getAppName() {
        return String.valueOf(AppContextHolder.getContext()
                .getPackageManager().getApplicationLabel(AppContextHolder.getContext().getApplicationInfo()));
    }

    /**
     * 模拟器判断
     *
     * @note 模拟器判断
     */
    public static boolean isSimulator() {
        // Runs the emulator check only when the config flag holds the string "true"; otherwise
        // this always returns false.
        if (TextUtils.equals((String) SdkConfig.getValue(SdkConstants.simulatorTag, "false"), "true")) {
            return EmulatorDetector.getInstance().isEmulator(null);
        }
        return false;
    }

    // Each failure, including a null entry, is ignored, so the remaining closeables are still
    // closed.
    public static void closeQuality(Closeable... closeables) {
        for (Closeable c : closeables) {
            try {
                c.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static String fmtNull(Object text) {
        // null and empty values give ""; any other value gives String.valueOf, so 0 gives "0".
        return isEmpty(text) ? "" : String.valueOf(text);
    }

    public static String fmtUrl(String host, String portion) {
        // An http or https portion is returned as is. Otherwise trailing slashes are cut from host
        // and leading slashes from portion, and the two are joined with one slash: "h//" and "/p"
        // give "h/p".
        if (URLUtil.isNetworkUrl(portion)) {
            return portion;
        }
        return String.format("%s/%s",
                fmtNull(host).replaceAll("[/]+$", ""),
                fmtNull(portion).replaceAll("^[/]+", ""));
    }

    public static int fmtInt(Object value) {
        String text = String.valueOf(value);
        // Accepts only plain digit strings: a sign or decimal point gives 0, and so does a digit
        // string too long for int.
        if (text.matches("\\d+")) {
            try {
                return Integer.parseInt(text);
            } catch (Throwable ignore) {
            }
        }
        return 0;
    }

    public static boolean fmtBool(Object value) {
        // Only "true" in any letter case gives true; null becomes "null" and gives false.
        try {
            return Boolean.parseBoolean(String.valueOf(value));
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static float fmtFloat(Object value) {
        try {
            // null or text that is not a number gives 0.
            return Float.parseFloat(String.valueOf(value));
        } catch (Throwable ignore) {
        }
        return 0f;
    }

    public static double fmtDouble(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Throwable ignore) {
        }
        return 0d;
    }

    public static long fmtLong(Object value) {
        try {
            // Unlike fmtInt, this accepts a leading sign, so "-5" gives -5.
            return Long.parseLong(String.valueOf(value));
        } catch (Throwable ignore) {
        }
        return 0L;
    }

    public static void shortToast(String message) {
        ToastHelper.showShort(message);
    }

    public static void longToast(String message) {
        ToastHelper.showLong(message);
    }

    private static File getPublicExternalDir() {
        // The folder is named by the short MD5 of the app id, inside "brgame" under the public
        // Downloads-style directory that Environment returns.
        String folder = getShortMd5(SdkConfig.getAppId(""));
        return Environment.getExternalStoragePublicDirectory("brgame/" + folder);
    }

    public static File getExternalDir() {
        // Uses the public folder when it is ready; otherwise the app-specific external folder,
        // which can be null, and that null is returned after a log entry.
        if (isExternalStorageReady()) {
            return getPublicExternalDir();
        }
        String folder = getShortMd5(SdkConfig.getAppId(""));
        File dir = AppContextHolder.getContext().getExternalFilesDir("brgame/" + folder);
        if (isEmpty(dir) || (!dir.exists() && !dir.mkdirs())) {
            YWLogger.d("Failed to create: " + dir);
        }
        return dir;
    }

    private static boolean isExternalStorageReady() {
        // Ready means mounted, both storage permissions held, and the folder exists or could be
        // created.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) return false;
        if (!hasPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )) {
            return false;
        }
        File target = getPublicExternalDir();
        return target.exists() || target.mkdirs();
    }

    /**
     * @param permissions 多个权限用逗号分隔
     */
    public static boolean hasPermission(String... permissions) {
        Context context = AppContextHolder.getContext();
        // Before API 23 permissions are granted at install, so each one only needs to be declared
        // in the manifest; from API 23 each must be granted at run time. An empty argument list
        // gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                PackageInfo packageInfo =
                        context.getPackageManager()
                                .getPackageInfo(context.getPackageName(),
                                        PackageManager.GET_PERMISSIONS
                                );

                // 获取到所有的权限
                String[] requestedPermissions = packageInfo.requestedPermissions;
                for (String permission : permissions) {
                    int i;
                    // Reaching the last declared entry without a match means the permission is not
                    // declared.
                    for (i = 0; i < requestedPermissions.length; i++) {
                        if (TextUtils.equals(requestedPermissions[i], permission)) {
                            break;
                        }
                        if (i == requestedPermissions.length - 1) {
                            return false;
                        }
                    }
                }
                return true;
            } catch (Throwable e) {
                YWLogger.e(e, "Failed to obtain permission statement");
            }
            return false;
        }
        // Each element is checked on its own; the first one not granted gives false.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 网络类型限定
     */
    public static class NetworkType {
        /**
         * Values returned by getNetworkType, although it can also return a raw subtype name.
         */
        public final static String TYPE_WIFI = "WIFI";
        public final static String TYPE_2G = "2G";
        public final static String TYPE_3G = "3G";
        public final static String TYPE_4G = "4G";
        public final static String TYPE_5G = "5G";

        public final static String TYPE_UNKNOWN = "UNKNOWN";
    }

    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager)AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Throwable e) {
            YWLogger.e(e, "Detection failed");
            return NetworkType.TYPE_UNKNOWN;
        }
        // No active network or one that is not connected counts as UNKNOWN, as do types other than
        // Wi-Fi and mobile.
        if (isEmpty(networkInfo) || !networkInfo.isConnected()) return NetworkType.TYPE_UNKNOWN;
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.TYPE_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.TYPE_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.TYPE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.TYPE_4G;
                case TelephonyManager.NETWORK_TYPE_NR: // API 29
                    return NetworkType.TYPE_5G;
                default:
                    // An unknown subtype whose name is one of these three counts as 3G; any other
                    // name, possibly "", is returned as it is.
                    String subTypeName = fmtNull(networkInfo.getSubtypeName());
                    if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                            || subTypeName.equalsIgnoreCase("WCDMA")
                            || subTypeName.equalsIgnoreCase("CDMA2000")) {
                        return NetworkType.TYPE_3G;
                    } else {
                        return subTypeName;
                    }
            }
        } else {
            return NetworkType.TYPE_UNKNOWN;
        }
    }

    /**
     * 获取品牌和型号
     */
    static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * 获取设备唯一标识符
     */
    public static String getDeviceId() {
        // Result is "ll_" plus the IMEI, else "ll_sn" plus the SIM serial, else "ll_uuid" plus the
        // stored UUID. A permission failure is logged and leads to the UUID form.
        final String PREFIX = "ll_", SN = "sn", UUID = "uuid";
        StringBuilder builder = new StringBuilder(PREFIX);
        try {
            TelephonyManager manager = (TelephonyManager)AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            @SuppressWarnings("deprecation")
            String imei = manager.getDeviceId();
            if (isNotEmpty(imei)) {
                return builder.append(imei).toString();
            }

            String sn = manager.getSimSerialNumber();
            if (isNotEmpty(sn)) {
                return builder.append(SN).append(sn).toString();
            }
        } catch (Throwable e) {
            YWLogger.w(e, "Get failed");
        }
        return builder.append(UUID).append(getUuid()).toString();
    }

    private static String getUuid() {
        // Computed only while SdkConfig holds no UUID; after that the cached value is returned.
        if (TextUtils.isEmpty(SdkConfig.getUuid())) {
            File device = new File(Environment.getExternalStorageDirectory(), ".device");
            try {
                if (!device.exists()) device.createNewFile();
            } catch (Throwable e) {
                YWLogger.w(e, "Failed to create");
                final String backupPath = ".device";
                // If the file cannot be created in the storage root, the same name is used in the
                // parent of getExternalDir.
                device = new File(YWUtils.getExternalDir().getParent(), backupPath);
            }
            try {
                // A missing or empty file gets a new random UUID; an existing one keeps its
                // content, so the same id is read back as long as the file stays.
                if (!device.exists() || device.length() == 0) {
                    try (OutputStream outputStream = new FileOutputStream(device)) {
                        String uuid = UUID.randomUUID().toString();
                        outputStream.write(uuid.getBytes());
                    }
                }
                try (FileInputStream inputStream = new FileInputStream(device)) {
                    String content = YWUtils.toString(inputStream);
                    SdkConfig.getInstance().setUuid(content);
                }
            } catch (Throwable e) {
                YWLogger.w(e, "Read error");
                // Any read or write failure stores a fresh random UUID in the config only, so it
                // is not kept in a file.
                SdkConfig.getInstance().setUuid(UUID.randomUUID().toString());
            }
        }
        return SdkConfig.getUuid();
    }

    static String getOaid() {
        // Cached in SdkConfig; an empty result is looked up again on the next call. getAndroidId
        // and getImei follow the same pattern.
        if (TextUtils.isEmpty(SdkConfig.getOaid())) {
            OaidHelper oaidHelper = new OaidHelper();
            String oaid = oaidHelper.getOaid(AppContextHolder.getContext());
            SdkConfig.getInstance().setOaid(oaid);
        }
        return SdkConfig.getOaid();
    }

    static String getAndroidId() {
        if (TextUtils.isEmpty(SdkConfig.getAndroidId())) {
            String androidId = DeviceIdentifier.getAndroidID(AppContextHolder.getContext());
            SdkConfig.getInstance().setAndroidId(androidId);
        }
        return SdkConfig.getAndroidId();
    }

    public static String getImei() {
        if (TextUtils.isEmpty(SdkConfig.getImei())) {
            String imei = DeviceIdentifier.getIMEI(AppContextHolder.getContext());
            SdkConfig.getInstance().setImei(imei);
        }
        return SdkConfig.getImei();
    }

    /**
     * GET请求
     */
    public static Call httpGet(String url, Map<String, Object> data, YWHttpListener listener) {
        // When checkNetwork fails, this returns null and no request is sent, so callers must
        // handle a null Call. The callback passed in shows the dialog and sends the same request
        // again.
        if (!listener.checkNetwork(new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog value) {
                retry(value);
            }

            public void retry(ConfirmDialog dialog) {
                listener.showDialog();
                httpGet(url, data, listener);
            }
        })) return null;
        // Example: url "u" and data {a=1, b="x y"} give "u?a=1&b=x%20y"; the order follows the
        // map's key order.
        StringBuilder fullUrl = new StringBuilder(url);
        if (isNotEmpty(data)) {
            // Appends '?' or '&' depending on whether the URL already has a query. Keys and values
            // are URL-encoded.
            if (!fmtNull(url).contains("?")) {
                fullUrl.append("?");
            } else {
                fullUrl.append("&");
            }
            for (String key : data.keySet()) {
                fullUrl.append(Uri.encode(key)).append("=").append(Uri.encode(String.valueOf(data.get(key)))).append("&");
            }
            // 去掉末尾多余的 &
            fullUrl.deleteCharAt(fullUrl.length() - 1);
        }
        OkHttpClient client = getOkHttp();
        Request request = new Request.Builder().url(fullUrl.toString()).build();
        Call call = client.newCall(request);
        // The request runs asynchronously, and the listener receives the OkHttp callbacks.
        call.enqueue(listener);
        return call;
    }

    /**
     * POST请求
     */
    public static Call httpPost(String url, Map<String, Object> data, YWHttpListener listener) {
        if (!listener.checkNetwork(new YWValueListener<ConfirmDialog>() {
            @Override
            public void onValue(ConfirmDialog value) {
                retry(value);
            }

            public void retry(ConfirmDialog dialog) {
                listener.showDialog();
                httpPost(url, data, listener);
            }
        })) return null;

        // Starts with an empty part because OkHttp refuses to build a multipart body with no
        // parts, so empty data still gives a valid request. Null values are sent as "".
        MultipartBody.Builder builder = new MultipartBody.Builder().addFormDataPart("", "");
        if (isNotEmpty(data)) {
            for (String key : data.keySet()) {
                builder.addFormDataPart(key, fmtNull(data.get(key)));
            }
        }
        OkHttpClient client = getOkHttp();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(listener);
        return call;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Returns false only when the permission is held and no connected network is found; a
            // missing permission or an error gives true.
            if (hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                return (isNotEmpty(info) && info.isConnected());
            }
        } catch (Throwable e) {
            YWLogger.e(e, "Network detection failed");
        }
        return true;
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * 获取错误信息
     */
    public static String getErrorMessage(Throwable e) {
        Context context = AppContextHolder.getContext();
        if (isEmpty(e)) return context.getString(R.string.quatavan_error_unknown);
        // Subclasses are checked before their parents: the SSL subtypes before SSLException,
        // SocketTimeoutException before InterruptedIOException, and the connect and route errors
        // before SocketException. Anything else gives getMessage, which can be null.
        if (e instanceof UnknownHostException) {
            return context.getString(R.string.quatavan_unknown_host);
        } else if (e instanceof ConnectTimeoutException) {
            return context.getString(R.string.quatavan_connect_timeout);
        } else if (e instanceof SocketTimeoutException) {
            return context.getString(R.string.quatavan_socket_timeout);
        } else if (e instanceof NoRouteToHostException) {
            return context.getString(R.string.quatavan_noroute_tohost);
        } else if (e instanceof SSLProtocolException) {
            return context.getString(R.string.quatavan_ssl_protocol);
        } else if (e instanceof SSLHandshakeException) {
            return context.getString(R.string.quatavan_ssl_handshake);
        } else if (e instanceof SSLException) {
            return context.getString(R.string.quatavan_ssl_error);
        } else if (e instanceof InterruptedIOException) {
            return context.getString(R.string.quatavan_interrupted_io);
        } else if (e instanceof ConnectException) {
            return context.getString(R.string.quatavan_connect_error);
        } else if (e instanceof SocketException) {
            return context.getString(R.string.quatavan_socket_error);
        } else {
            return e.getMessage();
        }
    }

    /**
     * base64编码解码
     */
    public static String decodeBase64String(String text) {
        try {
            // The case of ASCII letters is swapped before decoding, which undoes
            // encodeBase64String: "AgvSBg8=" becomes "aGVsbG8=" and decodes to "hello". Invalid
            // input returns the text unchanged.
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] > 64 && bytes[i] < 91) {//A-Z
                    bytes[i] += 32;//a-z
                } else if (bytes[i] > 96 && bytes[i] < 123) {//a-z
                    bytes[i] -= 32;//A-Z
                }
            }
            bytes = Base64.decode(bytes, Base64.NO_WRAP);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            YWLogger.e(e);
        }
        return text;
    }


    /**
     * base64编码解码
     */
    public static String encodeBase64String(String values) {
        try {
            // After standard Base64 the case of each letter is swapped: "hello" gives "aGVsbG8="
            // and then "AgvSBg8="; digits and symbols stay.
            byte[] base64Bytes = Base64.encode(values.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            for (int i = 0; i < base64Bytes.length; i++) {
                if (base64Bytes[i] > 64 && base64Bytes[i] < 91) {//A-Z
                    base64Bytes[i] += 32;//a-z
                } else if (base64Bytes[i] > 96 && base64Bytes[i] < 123) {//a-z
                    base64Bytes[i] -= 32;//A-Z
                }
            }
            return new String(base64Bytes, StandardCharsets.UTF_8);
        } catch (Throwable e) {
            YWLogger.e(e);
        }
        return values;
    }

    /**
     * 防连点
     */
    public static void setThrottledClickListener(View view, final View.OnClickListener listener) {
        if (isEmpty(view)) return;
        view.setClickable(true);
        view.setFocusable(true);
        // Holds the times of the previous and current click. A click reaches the listener only if
        // at least 500 ms have passed since the one before it, whether or not that one was let
        // through: clicks at 1000, 1300 and 1700 ms pass only the first.
        final long[] mHits = new long[2];
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (SystemClock.uptimeMillis() - mHits[0] >= 500L) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * 打开系统浏览器
     */
    public static void openUrl(String url) {
        // Started from the current Activity with NEW_TASK, so the browser opens in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        ActivityLifecycleDispatcher.getCurrentActivity().startActivity(intent);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm =
                (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isNotEmpty(imm)) {
            // Uses the window token of the given view, so the view must be attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)ActivityLifecycleDispatcher.getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isNotEmpty(imm)) {
            // Toggles the input method, so it hides the keyboard if it is already shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY
            );
        }
    }

    /**
     * 随机字符串指定长度
     */
    public static String randomString(int length) {
        // 62 letters and digits picked with java.util.Random; a length of 0 or less gives "".
        char[] chars = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789".toCharArray();
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            char ch = chars[random.nextInt(chars.length)];
            builder.append(ch);
        }
        return builder.toString();
    }

    /**
     * 颜色透明度转换
     */
    public static int withAlpha(float alpha, int color) {
        final int mask = 0xffffff;
        // The alpha is clamped to 0..255 and ANDed with the color, so the result's alpha never
        // exceeds the color's own. With alpha 0.5 and 0xFF336699, 127 gives 0x7F336699.
        int value = Math.min(0xff, Math.max(0x00, (int)(alpha * 0xff))) << 24;
        return (mask + value) & color;
    }

    public static void copyAssetToFile(Context context, File out) throws Throwable {
        // The asset name comes from the file name of out; the file is created if needed, and any
        // IO error is thrown to the caller.
        if (!out.exists() && !out.createNewFile()) {
            throw new IOException("Failed to create: " + out);
        }
        try (InputStream inputStream = context.getAssets().open(out.getName());
             OutputStream outputStream = new FileOutputStream(out)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.flush();
        }
    }

    @SuppressWarnings({"unchecked", "JavaReflectionMemberAccess"})
    public static Activity getTopActivity() {
        Class<?> activityThreadClz = null;
        try {
            activityThreadClz = Class.forName("android.app.ActivityThread");
            // Walks the ActivityThread records and returns the first one that is not paused; it
            // returns null when none is found or reflection fails.
            Object activityThread = activityThreadClz.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClz.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<Object, Object> activities = (Map<Object, Object>)activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClz = activityRecord.getClass();
                Field pausedField = activityRecordClz.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClz.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity)activityField.get(activityRecord);
                }
            }
        } catch (Throwable e) {
            YWLogger.e(e, "Reflect failure(4)");
        }
        return null;
    }

    public static void copyToClipboard(String value) {
        ClipboardManager clipboardManager =
                (ClipboardManager)AppContextHolder.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has an empty label and plain text.
        ClipData clip = ClipData.newPlainText("", value);
        clipboardManager.setPrimaryClip(clip);
    }

    /**
     * 仅解析地址以记录格式异常，始终返回false
     */
    public static boolean isValidUrl(String url) {
        try {
            // An exception from any of these lookups, such as a url with no "/" after index 10, is
            // logged with the url as its message.
            String preIp = SdkConfig.getBaseUrl("").replaceAll("/$", "");
            preIp.substring(0, preIp.lastIndexOf(".")).lastIndexOf(".");
            url.substring(0, url.indexOf("/", 10));
            return false;
        } catch (Throwable e) {
            YWLogger.w(e, url);
        }
        return false;
    }

    public static int getResId(Context context, String name, String type) {
        // Looks up the resource in the app's own package; the framework returns 0 when no resource
        // matches.
        return context.getResources()
                .getIdentifier(name, type, context.getPackageName());
    }
}
