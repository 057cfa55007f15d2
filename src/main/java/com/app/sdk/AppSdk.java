/*
 * Entry point of the SDK. init sets up config, crash handling, remote config, analytics, ads and
 * modules once per process, and the Activity hooks forward lifecycle events to the module, ad and
 * analytics layers. When the privacy gate is on and the user has not agreed, onCreate, onResume
 * and onPause are queued per Activity in activityPendingCallbacks instead of being dispatched.
 * agreePrivacy later replays the queued calls in order, and onDestroy before agreement drops them.
 * Static fields hold the shared state: the init flag, the pending-agreement flag and the optional
 * listener.
 */
package com.app.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.analysis.AppAnalysis;
import com.app.common.PrivacyDialog;
import com.app.config.AppConfig;
import com.app.core.config.LocalConfig;

import app.ad.facade.AdManager;
import analytics.AnalyticsHelper;
import callback.CrashHandler;
import callback.PrivacyCallback;
import callback.SdkListener;
import app.config.AppDebugConfig;
import app.event.EventKeys;
import app.event.EventParams;
import app.event.EventSender;
import init.SdkInit;
import tracking.ActivityTracker;
import util.AdLogger;
import util.Prefs;
import module.ModuleManager;
import process.ProcessKiller;
import setup.ConfigInit;
import util.ProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * < 接口对接SDK >
 */
public class AppSdk {

    /**
     * Maps an Activity's identity hash to the lifecycle method names deferred for it, in call
     * order. Keying by System.identityHashCode keeps no reference to the Activity in the map.
     */
    public static final Map<Integer, List<String>> activityPendingCallbacks = new HashMap<>();

    /**
     * Set atomically by init; once it is true, later init calls return at once.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Cleared by the first agreePrivacy call that does work, which turns later calls into no-ops.
     */
    public static boolean pendingPrivacyAgreement = true;//是否尚未处理隐私同意

    @Nullable
    public static SdkListener sdkListener;

    /**
     * 恢复延迟的生命周期方法，并移除延迟的生命周期方法
     *
     * @param activity 恢复生命周期的Activity对象
     */
    public static void restoreLifecycleCallbacks(Activity activity) {
        // Replays the queued names in recorded order through the dispatch methods and skips
        // unknown names. Example: a queue of [onCreate, onResume, onPause] runs dispatchOnCreate,
        // dispatchOnResume and dispatchOnPause in that order. The entry is removed afterwards, so
        // a second call replays nothing.
        int hashCode = System.identityHashCode(activity);
        if (activityPendingCallbacks.containsKey(hashCode)) {
            List<String> list = activityPendingCallbacks.get(hashCode);
            if (list != null) {
                for (String method : list) {
                    AdLogger.log("释放并恢复生命周期:" + activity.getClass().getName() + "." + method);
                    switch (method) {
                        case "onCreate":
                            dispatchOnCreate(activity);
                            break;
                        case "onResume":
                            dispatchOnResume(activity);
                            break;
                        case "onPause":
                            dispatchOnPause(activity);
                            break;
                        case "onDestroy":
                            dispatchOnDestroy(activity);
                            break;
                    }
                }
            }
            activityPendingCallbacks.remove(hashCode);
        }
    }

    /**
     * Drops the queued calls without running them; onDestroy uses it when the Activity dies before
     * agreement.
     */
    public static void clearLifecycleCallbacks(Activity activity) {
        int hashCode = System.identityHashCode(activity);
        activityPendingCallbacks.remove(hashCode);
        AdLogger.log("清除生命周期:" + activity.getClass().getName());
    }

    /**
     * Appends to the Activity's queue and creates it on first use. Duplicates are kept, so two
     * deferred onResume calls are replayed twice.
     */
    public static void deferLifecycleCall(Activity activity, String method) {
        int hashCode = System.identityHashCode(activity);
        List<String> list = null;
        if (activityPendingCallbacks.containsKey(hashCode)) {
            list = activityPendingCallbacks.get(hashCode);
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(method);
        activityPendingCallbacks.put(hashCode, list);
        AdLogger.log("挂起生命周期:" + method);
    }

    /**
     * Starts analytics and the ad manager. It is reached from init when allowed, from agreePrivacy
     * under the gate, and from onPrivacyAccepted.
     */
    public static void initAfterPrivacyAgreed(@NonNull Application application) {
        AdLogger.log("同意隐私协议");
        AnalyticsHelper.start(application);
        AdManager.init(application);
    }

    //Summary 可初始化部分
    public static void init(@NonNull final Application application) {
        //防止重复初始化
        if (initialized.getAndSet(true)) {
            // getAndSet tests and sets in one step, so only the first init call runs the body.
            return;
        }
        //初始化SDK配置
        AppDebugConfig.init(application);
        //安装崩溃捕获器
        installCrashHandler();

        //缓存本地配置、初始化SDK服务
        final LocalConfig config = AppDebugConfig.localConfig;
        SdkInit.initSdk(application);

        //初始化配置服务与远程配置
        ConfigInit.setup();
        // AppConfig must be ready before AppRate.loadRateConfig reads rating links through
        // AppConfig.getString.
        AppConfig.init(application, AppDebugConfig.getAppId());

        //初始化分析统计服务
        AnalyticsHelper.init(application);

        //合规判定，是否允许初始化广告平台
        if (!config.isInChina() || AppDebugConfig.isAgreePrivacy()) {//非中国地区|已同意隐私
            // Outside China, analytics and ads start at once. Inside China they start here only if
            // agreement was already given; otherwise they wait for agreePrivacy.
            initAfterPrivacyAgreed(application);//同意隐私协议
        }

        //初始化其他模块
        ModuleManager.initAll(application);

        //上报使用天数
        reportUsageDays();

        //注册生命周期监测
        registerLifecycleCallbacks(application);

        //初始化完成
        EventParams.Builder builder = new EventParams.Builder();
        builder.params.put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.APP_SDK);
        // Signals that init has completed, tagged with the SDK module key.
        EventSender.sendWithListener("sys.sdk", "onInitSuccess", builder.params);
    }

    /**
     * 显示隐私协议对话框
     *
     * @param activity  Activity，显示对话框的活动
     * @param callback  隐私回调，处理用户同意或退出
     */
    public static void showPrivacyDialog(final Activity activity, final PrivacyCallback callback) {
        // If the user already agreed, onAccept is called at once and no dialog is shown. On
        // accept, agreePrivacy runs before the caller's onAccept, so queued lifecycle calls are
        // replayed first. On exit, the dialog callback only forwards to the caller.
        if (!isAgreePrivacy()) {
            //构建隐私对话框
            final PrivacyDialog.Builder builder = new PrivacyDialog.Builder(activity);
            //设置回调
            PrivacyDialog.Callback dialogCallback = new PrivacyDialog.Callback() {
                @Override
                public void onAccept() {//同意
                    AppSdk.agreePrivacy(activity);
                    callback.onAccept();
                }

                @Override
                public void onExit() {//拒绝
                    callback.onExit();
                }
            };
            PrivacyDialog.setCallback(builder.dialog, dialogCallback);
            PrivacyDialog.setCancelable(builder.dialog, true);
            builder.show();
        } else {
            callback.onAccept();
        }
    }

    /**
     * 同意隐私协议
     * 在隐私对话框中点击同意时调用
     *
     * @param activity 当前Activity
     */
    public static void agreePrivacy(Activity activity) {
        // Only the first call does work. The agreed flag is stored first. Then modules are
        // notified, services start under the gate, and only after that are the queued lifecycle
        // calls replayed into them.
        if (pendingPrivacyAgreement) {
            //1、添加本地配置参数
            AppDebugConfig.setPrivacyAgreed(true);
            //2、通知模块隐私协议已同意
            ModuleManager.onPrivacyAgreed(activity);
            //3、app sdk初始化（无隐私门槛时init已初始化）
            if (AppDebugConfig.isPrivacyGate()) initAfterPrivacyAgreed(activity.getApplication());
            //4、释放挂起的生命周期
            restoreLifecycleCallbacks(activity);
            //5、标记已处理
            pendingPrivacyAgreement = false;//后续不必再初始化
        }
    }

    /**
     * 在隐私协议同意后初始化相关服务
     *
     * @param application app
     */
    public static void onPrivacyAccepted(@NonNull final Application application) {
        // Starts services only; it neither stores the agreed flag nor replays queued lifecycle
        // calls.
        initAfterPrivacyAgreed(application);
    }

    /**
     * 获取SDK本地配置
     *
     * @return SDK中本地配置
     */
    public static LocalConfig getSdkLocalConfig() {
        return AppDebugConfig.getLocalConfig();
    }

    /**
     * 是否同意隐私协议
     *
     * @return 同意
     */
    public static boolean isAgreePrivacy() {
        return AppDebugConfig.isAgreePrivacy();
    }

    /**
     * 显示管理员界面
     *
     * @param context context
     */
    public static void showAdminActivity(Context context) {
        String activityName = "com.app.lib.console.activity.AppSdkActivity";
        // Explicit component inside the app's own package, started with a data URI.
        ComponentName component = new ComponentName(context.getPackageName(), activityName);
        Intent intent = new Intent();
        String scheme = "weltalia://sdk.app.sdk/main?token=YOUR_ADMIN_TOKEN";
        Uri uri = Uri.parse(scheme);
        intent.setData(uri);
        intent.setComponent(component);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 包装Activity的上下文
     *
     * @param base     上下文
     * @param activity Activity
     * @return Context
     */
    @NonNull
    public static Context attachBaseContext(Context base, Activity activity) {
        // Returns whatever AdManager.wrapContext builds from base and activity.
        return AdManager.wrapContext(base, activity);
    }

    /**
     * 设置SDK监听器
     *
     * @param listener 监听器
     */
    public static void setSdkListener(@Nullable final SdkListener listener) {
        // Set this before init. Otherwise reportUsageDays inside init finds no listener and skips
        // the report.
        sdkListener = listener;
    }

    @Nullable
    public static SdkListener getSdkListener() {
        return sdkListener;
    }

    public static void registerLifecycleCallbacks(@NonNull final Application app) {
        // These tracker callbacks fire for every Activity whatever the privacy state, unlike the
        // gated onCreate and onResume hooks below.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                ActivityTracker.onCreate(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                ActivityTracker.onResume(activity);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                ActivityTracker.onPause(activity);
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                ActivityTracker.onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                ActivityTracker.onDestroy(activity);
            }
        });
    }

    /**
     * 上报游戏使用天数，天数增加时回调监听器
     */
    public static void reportUsageDays() {
        // Example: with nothing stored the default is -1, so days 1 is reported and stored. A
        // later call with days 1 reports nothing, and days 2 reports again. Without a listener
        // nothing is stored, so a listener added later still gets the current count.
        if (sdkListener != null) {
            //1、获取使用天数
            int days = AppDebugConfig.getUsage().getDays();
            //2、天数增加时才上报
            if (days > Prefs.getInt("app_sdk_last_days", -1)) {
                //a、上报
                sdkListener.onUsageDays(days);
                //b、标识
                Prefs.putInt("app_sdk_last_days", days);
            }
        }
    }

    /**
     * 安装异常捕获器
     */
    public static void installCrashHandler() {
        // Wraps the current default handler in a CrashHandler and installs that as the process
        // default; nothing changes when the config turns it off.
        if (AppDebugConfig.isCrashHandlerEnabled()) {
            Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            CrashHandler catcher = new CrashHandler(defaultExceptionHandler);
            Thread.setDefaultUncaughtExceptionHandler(catcher);
        }
    }

    /**
     * 退出，主进程中结束进程
     *
     * @param activity 当前Activity
     */
    public static void exit(Activity activity) {
        // Kills only from the main process; in other processes the call just flushes analytics.
        if (ProcessUtil.isMainProcess()) {
            ProcessKiller.onKillProcess(activity);
        }
        AppAnalysis.flush();
    }

    //Summary 生命周期

    public static void onCreate(@NonNull Activity activity) {
        // Under the gate and before agreement the call is queued, not run;
        // restoreLifecycleCallbacks runs it later.
        if (AppDebugConfig.isPrivacyGate()) {//需要先同意隐私协议
            if (!isAgreePrivacy()) {//没有同意隐私协议
                deferLifecycleCall(activity, "onCreate");
                return;
            }
        }
        dispatchOnCreate(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        if (AppDebugConfig.isPrivacyGate()) {
            if (!isAgreePrivacy()) {
                deferLifecycleCall(activity, "onResume");
                return;
            }
        }
        dispatchOnResume(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        if (AppDebugConfig.isPrivacyGate() && !isAgreePrivacy()) {
            deferLifecycleCall(activity, "onPause");
        } else {
            dispatchOnPause(activity);
        }
        // Runs on every pause, whether the pause was dispatched or deferred.
        AppAnalysis.flush();
    }

    public static void onDestroy(@NonNull Activity activity) {
        // An Activity destroyed before agreement has its queue dropped, so nothing is ever
        // replayed for it.
        if (AppDebugConfig.isPrivacyGate()) {
            if (!isAgreePrivacy()) {
                clearLifecycleCallbacks(activity);
                return;
            }
        }
        dispatchOnDestroy(activity);
    }


    public static void dispatchOnCreate(@NonNull Activity activity) {
        // Modules get onCreate first, then ads, then analytics; resume, pause and destroy skip
        // ModuleManager.
        ModuleManager.onCreate(activity);
        AdManager.onCreate(activity);
        AnalyticsHelper.onCreate(activity);
    }

    public static void dispatchOnResume(@NonNull Activity activity) {
        AdManager.onResume(activity);
        AnalyticsHelper.onResume(activity);
    }

    public static void dispatchOnPause(@NonNull Activity activity) {
        AdManager.onPause(activity);
        AnalyticsHelper.onPause(activity);
    }

    public static void dispatchOnDestroy(@NonNull Activity activity) {
        AdManager.onDestroy(activity);
        AnalyticsHelper.onDestroy(activity);
    }

}
