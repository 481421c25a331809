/*
 * Sets up process-wide state when the process starts: the shared CmdSocket, a binding of the
 * process to Wi-Fi and a receiver for connectivity broadcasts. When HomePagerActivity.readFirst
 * returns false, it also sets up the ad SDK and a hook on activity starts. Other classes read the
 * static fields as global settings. bindNetworkToWiFi and unbindNetwork share connectivityManager
 * and networkCallback. The receiver unbinds and asks for Wi-Fi again on each relevant change, and
 * the callback binds the whole process to the first Wi-Fi network offered. The process's sockets
 * then use Wi-Fi instead of the system default network.
 */
package com.rennedor.config;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cj.mobile.CJMobileAd;
import cj.mobile.listener.CJInitListener;

import com.rennedor.activity.HomePagerActivity;
import com.rennedor.nativelibs.CmdSocket;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;

public class Apps extends Application {

    /**
     * Application context kept for static access by code that has no Context of its own.
     */
    public static Context mAppsContext;
    private static Timer timer;
    public static String model = "";
    // 需播放音频
    public static final boolean mIsNeedAudio = false;
    // 是否录像保存为MP4文件
    public static final boolean mIsRecordMP4 = true;
    // 显示帧率
    public static final boolean mIsShowFPS = true;
    // 等比例缩放
    public static final boolean mIsScalePhoto = false;
    public static boolean mIsCircular = false;
    public static boolean mIsSeries5 = false;
    public static int mIsconnect = 0;
    /**
     * Single command socket for the process, created in onCreate and stopped and cleared in
     * onTerminate.
     */
    public static CmdSocket cmdSocket;
    public static final boolean mIsShowSetChannel = false; // 是否在设置界面里显示选择通道的选项
    public static final boolean mIsStreamPasswd = false; // 是否设置流密码

    private CmdSocket.CmdParams mCmdParams;

    private Apps application;

    /**
     * APP是否在充电
     */
    public static boolean mCharging = true;

    public static int mReturnHome = 1;

    public static boolean mLowPower10 = true;


    /**
     * 圆角背景边框
     * true 圆形边框显示
     * false 直角边框显示
     */
    public static boolean mSetCircular = true;
    public static boolean mSetCircular1 = true;

    /*
     * 是否有电池表示
     */
    public static boolean misBattery = false;


    //全局获取WIFI
    private static ConnectivityManager connectivityManager;
    /**
     * Non-null while a Wi-Fi request is pending; bindNetworkToWiFi checks it so it does not file a
     * second request.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppsContext = getApplicationContext();
        application = this;
        cmdSocket = new CmdSocket(getApplicationContext());
        // Requested at start so the process is bound as soon as a Wi-Fi network is available.
        bindNetworkToWiFi(mAppsContext);
        initReceiver();
        if (!HomePagerActivity.readFirst(this)) {
            //广告SDK初始化
            CJMobileAd.privacyCompliance(application, true);
            CJMobileAd.isCanUseAppList(false);
            CJMobileAd.init(this, "YOUR_CJ_APP_ID", new CJInitListener() {
                @Override
                public void initSuccess() {
                    Log.v("ly_ad", "initSuccess");
                }

                @Override
                public void initFailed(String msg) {

                }
            });

            // Installed after the ad SDK is set up, so activity starts made from then on pass
            // through InstrumentationProxy.
            hookStartActivity();
            String cjDeviceId = CJMobileAd.getCJDeviceId(this);
            Log.e("cjdeviceId", cjDeviceId);
            // WebView.setDataDirectorySuffix exists from API 28 and gives each process its own
            // WebView data directory. It must run before any WebView is created in the process and
            // throws if called after that.
            if (Build.VERSION.SDK_INT >= 28) {
                try {
                    // This calls the no-argument Application.getProcessName added in API 28, not
                    // the private helper below that takes a Context.
                    WebView.setDataDirectorySuffix(getProcessName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // cmdSocket is static, so it is set to null after being stopped to drop the reference.
        cmdSocket.stopSocket();
        cmdSocket = null;
    }

    /**
     * Replaces the Instrumentation held by ActivityThread with an InstrumentationProxy, reading
     * the hidden fields sCurrentActivityThread and mInstrumentation by reflection. If any step
     * fails, for example because a field is missing on some Android build, the error is logged and
     * the original Instrumentation stays in place.
     */
    public static void hookStartActivity() {
        try {
            //获取 ActivityThread 的实例对象
            Class<?> forName = Class.forName("android.app.ActivityThread");
            Field activityThreadField = forName.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            Object activityThread = activityThreadField.get(null);
            //获取 Instrumentation
            Field instrumentationField = forName.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation instrumentation = (Instrumentation) instrumentationField.get(activityThread);
            //替换 InstrumentationProxy
            InstrumentationProxy instrumentationProxy = new InstrumentationProxy(instrumentation);
            instrumentationField.set(activityThread, instrumentationProxy);
        } catch (Exception e) {
            Log.i("execStartActivity", "报错打断：" + e.getMessage());
        }
    }

    /**
     * Wraps the real Instrumentation and filters only execStartActivity; every other
     * Instrumentation method runs the inherited code on this object, not on the wrapped one.
     */
    public static class InstrumentationProxy extends Instrumentation {
        private static final String TAG = "InstrumentationProxy";
        private Instrumentation mInstrumentation;

        public InstrumentationProxy(Instrumentation instrumentation) {
            mInstrumentation = instrumentation;
        }

        /**
         * Has the same signature as Instrumentation's hidden execStartActivity, so activity starts
         * that the framework routes through Instrumentation reach this method.
         */
        public Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
            try {
                ComponentName componentName = intent.getComponent();
                if (componentName != null) {
                    Log.i(TAG, "execStartActivity() >>> componentName:" + componentName.getClassName() + " packageName:" + componentName.getPackageName());
                }
                Log.i(TAG, "execStartActivity() >>> who:" + who + " scheme:" + intent.getScheme());
                String scheme = intent.getScheme();
                // An intent whose scheme starts with hap, hwfastapp, hiapp or hww is dropped, and
                // returning null starts nothing; a scheme "hiapp" matches, for example. A null or
                // empty scheme is passed on.
                if (!TextUtils.isEmpty(scheme) && (scheme.startsWith("hap") || scheme.startsWith("hwfastapp") || scheme.startsWith("hiapp") || scheme.startsWith("hww"))) {
                    Log.i("execStartActivity", scheme + "--判断为快应用");
                    //处理 URIS 快应用不响应
                    return null;
                } else {
                    Log.i("execStartActivity", scheme + "--判断不是快应用");
                }
                //反射
                Method execStartActivityMethod = Instrumentation.class.getDeclaredMethod("execStartActivity", Context.class, IBinder.class, IBinder.class, Activity.class, Intent.class, int.class, Bundle.class);
                //执行  execStartActivity
                return (Instrumentation.ActivityResult) execStartActivityMethod.invoke(mInstrumentation, who, contextThread, token, target, intent, requestCode, options);
            } catch (Exception e) {
                //处理其他URIS跳转异常
                Log.i("execStartActivity", "报错打断：" + e.getMessage());
                return null;
            }
        }

    }

    /**
     * Only CONNECTIVITY_ACTION is handled; the Ethernet and Wi-Fi actions that initReceiver also
     * registers reach onReceive but do nothing here.
     */
    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果相等的话就说明网络状态发生了变化
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                // With no usable network the binding is cleared and a new Wi-Fi request is filed,
                // so the process binds again when Wi-Fi returns.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    Log.d(AlbumNotifyHelper.TAG, "无网络");
                    unbindNetwork();
                    bindNetworkToWiFi(getApplicationContext());
                } else {
                    // 当前APP网络连接类型
                    int netWorkType = networkInfo.getType();
                    String subTypeName = networkInfo.getTypeName();
                    Log.e(AlbumNotifyHelper.TAG, "Name:" + subTypeName);
                    switch (netWorkType) {
                        case ConnectivityManager.TYPE_ETHERNET:
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + subTypeName);
                            break;
                        // Changes to Wi-Fi or mobile data unbind the process and request Wi-Fi
                        // again; Ethernet and other types leave the binding as it is.
                        case ConnectivityManager.TYPE_WIFI:
                            Log.d(AlbumNotifyHelper.TAG, "wifi:" + subTypeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            Log.d(AlbumNotifyHelper.TAG, "有网络:" + subTypeName);
                            unbindNetwork();
                            bindNetworkToWiFi(getApplicationContext());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    /**
     * 初始化广播（注册广播，监听网络状态）
     */
    private void initReceiver() {
        final IntentFilter connFilter = new IntentFilter();
        connFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");//有线网络接入
        connFilter.addAction("android.net.ethernet.STATE_CHANGE");//有线网络断开
        connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//增加监听网络连接状态的action
        connFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);   //监听Wifi是否打开或关闭
        connFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//监听Wifi连接状态广播
        connFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, connFilter);
    }

    /**
     * 请求WIFI网络，并将进程绑定到该网络
     */
    private void bindNetworkToWiFi(Context context) {
        // A call files a new request unless one is still waiting. The callback binds on the first
        // available Wi-Fi and then unregisters itself, so binding happens once per request.
        if (networkCallback != null) {
            return;
        }
        // Kept in the static field because the callback and unbindNetwork use this same instance.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        // The request names only Wi-Fi transport, so onAvailable is called only for Wi-Fi
        // networks.
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.e("Apps", "Find the network....");
                // With the process bound, its sockets and DNS lookups go through this network
                // instead of the default one.
                connectivityManager.bindProcessToNetwork(network);
                connectivityManager.unregisterNetworkCallback(this);
                networkCallback = null;
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
    }

    /**
     * 解绑
     */
    private void unbindNetwork() {
        if (connectivityManager != null) {
            // Passing null returns the process to the system default network. Before the first
            // request, connectivityManager is null and this does nothing.
            connectivityManager.bindProcessToNetwork(null);
        }
    }


    /**
     * 获取当前进程名
     *
     * @param context
     * @return
     */

    private String getProcessName(Context context) {
        // Returns null for a null context, and also when no running process matches this pid.
        if (context == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }


}
