/*
 * Holds process-wide settings in static fields and restores the persistent ones from a private
 * SharedPreferences file. init must run first, from the Application. It stores the context that
 * prefs(), getAppId and the privacy getters need, creates or reloads the device id, reads the
 * version from the package manager, and counts launches and usage days. The remaining getters read
 * the static fields, and several are aliases of one another. The class keeps no per-instance
 * state; getInstance exists only so getVersionName can be called on an instance.
 */
package app.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.app.core.config.LocalConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The app's and the SDK's run-time settings: debug, channel and platform, the privacy consent,
 * the device id, the version and the usage counters. Set once in App.onCreate and init.
 */
public class AppDebugConfig {

    private static final String PREFS = "app_debug_config";
    private static final AppDebugConfig instance = new AppDebugConfig();

    public static final LocalConfig localConfig = new LocalConfig();
    public static final AppInfo appInfo = new AppInfo();
    /** The user is this device: one id for ranking, signing and sign-in. */
    public static final AppInfo userInfo = appInfo;

    private static Context context;
    private static boolean debug;
    private static boolean logEnabled;
    private static String platform = "";
    private static String umengKey = "";
    private static final Stats stats = new Stats();
    private static final Usage usage = new Usage();
    /** A launch is counted once per process, however often init runs. */
    public static final AtomicBoolean launchCounted = new AtomicBoolean(false);

    /**
     * A second call re-reads the id, the version and the usage days, but counts no new launch,
     * because launchCounted is already set.
     */
    public static void init(Application application) {
        context = application;
        SharedPreferences prefs = prefs();
        // The id is generated only when the file has none, so it stays the same across launches
        // while the app's data is kept.
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        appInfo.uuid = uuid;
        // If the package lookup throws, versionName and versionCode keep their earlier values:
        // empty and 0 on a first run.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            appInfo.versionName = info.versionName;
            appInfo.versionCode = info.versionCode;
        } catch (Exception ignored) {
        }
        // Example: with launch_count stored as 4, stats.count becomes 4, the launches before this
        // one, and 5 is written for the next process.
        if (!launchCounted.getAndSet(true)) {
            stats.count = prefs.getInt("launch_count", 0);
            prefs.edit().putInt("launch_count", stats.count + 1).apply();
        }
        // The day key follows the device's default time zone, and a day counts once however often
        // init runs that day: usage_days 6 with last day yesterday gives 7.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        usage.days = prefs.getInt("usage_days", 0);
        if (!today.equals(prefs.getString("usage_last_day", null))) {
            usage.days++;
            prefs.edit().putString("usage_last_day", today).putInt("usage_days", usage.days).apply();
        }
    }

    /**
     * The preferences are opened on each call. context is null until init, so any caller reaching
     * this before init fails with a NullPointerException.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AppDebugConfig getInstance() {
        return instance;
    }

    public String getVersionName() {
        return appInfo.versionName;
    }

    public static Context getContext() {
        return context;
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setPlatform(String name) {
        platform = name;
    }

    public static void setChannel(String channel) {
        localConfig.channel = channel;
    }

    public static String getChannel() {
        return localConfig.getChannel();
    }

    public static String channelName() {
        return getChannel();
    }

    public static void setUmengKey(String key) {
        umengKey = key;
    }

    public static LocalConfig getLocalConfig() {
        return localConfig;
    }

    public static LocalConfig getConfig() {
        return localConfig;
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static AppInfo buildInfo() {
        return appInfo;
    }

    public static String getAppId() {
        return context.getPackageName();
    }

    public static Stats getStats() {
        return stats;
    }

    public static Usage getUsage() {
        return usage;
    }

    public static boolean isAgreePrivacy() {
        return prefs().getBoolean("privacy_agreed", false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        prefs().edit().putBoolean("privacy_agreed", agreed).apply();
    }

    /** Ads, analytics and lifecycle forwarding wait for consent where the law asks for it. */
    public static boolean isPrivacyGate() {
        return localConfig.isInChina();
    }

    public static boolean isCrashHandlerEnabled() {
        // Crash handler, real-name check and login all read the debug flag at call time, so
        // setDebugMode must run before they are asked.
        return !debug;
    }

    public static boolean isRealNameRequired() {
        // True only when localConfig.isInChina() holds and debug is off.
        return localConfig.isInChina() && !debug;
    }

    public static boolean isLoginEnabled() {
        return !debug;
    }

    public static class AppInfo {
        public String uuid = "";
        public String versionName = "";
        /**
         * Package-private, so only init, in this package, writes it; other code reads it through
         * either getter.
         */
        int versionCode;

        public int getVersionCode() {
            return versionCode;
        }

        public int versionCode() {
            return versionCode;
        }
    }

    public static class Stats {
        /** Launches before this one. */
        public int count;
    }

    public static class Usage {
        /**
         * Written only by init; other code reads it through getDays.
         */
        int days;

        public int getDays() {
            return days;
        }
    }

    /** Fails fast when init(app) has not run: the settings are read before use. */
    public static void check() {
        if (context == null) {
            throw new IllegalStateException("AppDebugConfig.init(app) has not run");
        }
    }

    /** The ad mediation in use: the platform of the ad adapter AdManager picked. */
    public static String getMediationName() {
        // Resolved on each call, so it names whatever adapter AdManager holds at that moment.
        return app.ad.facade.AdManager.getAdProvider().getPlatformName();
    }
}
