/*
 * Decides whether each ad type may be shown now, using a CtrlConfig parsed with Gson from the
 * AppConfig string "WeltaliaAdConfigA", or the subclass default when that string is absent or
 * fails to parse. The canShow* methods are the gates, and only the interstitial and banner gates
 * depend on timing. Four fields are shared between the gates and the ad callbacks: firstTime
 * (start of the interstitial cooldown), firstTimeBanner (when the banner was last closed),
 * isFirstShow and mInsStep (interstitial checks still to refuse). onAdShow and onAdClose update
 * those fields, so they must be called for ad events to affect later gates. Subclasses supply the
 * current level number and the default config.
 */
package com.app.ad.controller;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.info.AdInfo;
import com.app.ad.info.SceneInfo;
import com.app.config.AppConfig;
import com.app.core.tools.GsonCache;
import com.app.event.info.AdEventInfo;
import com.google.gson.annotations.SerializedName;

import util.AdLogger;

import java.util.Locale;

import analytics.AnalyticsHelper;

public abstract class AdControllerA implements IAdController {

    /**
     * A value of -1 or lower makes canShowInterstitial skip its level check.
     */
    public abstract int onGetLevelNum();

    /**
     * Set at construction, so the first interstitial waits firstCdTime seconds from when this
     * controller was created.
     */
    private long firstTime = System.currentTimeMillis();
    /**
     * 0 means the banner has not been closed, which disables the banner cooldown check.
     */
    private long firstTimeBanner = 0;

    private boolean isFirstShow = true;
    /**
     * Each refused interstitial check uses up one of these; the count is refilled by onAdShow and
     * by rewarded-video close.
     */
    private int mInsStep = 0;

    /**
     * Cached only after a successful parse; while it is null, initConfig re-reads and re-parses
     * the JSON on every call.
     */
    @Nullable
    private CtrlConfig mConfig;

    @Nullable
    private CtrlConfig mDefConfig;

    /**
     * May return null, in which case most gates allow the ad.
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * Gson creates this through its implicit no-arg constructor, so any key missing from the JSON
     * keeps the default given here.
     */
    @Keep
    public static class CtrlConfig {

        @Keep
        public static class NativeCtrl {
            /**
             * "switch" is a Java keyword, so the JSON key is mapped to mSwitch.
             */
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class SplashCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class InsCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
            /**
             * firstCdTime and cdTime are in seconds; step is the number of checks refused after a
             * show; offset is the first level allowed; afVideoTime is in seconds and afVideoStep
             * is a count of refusals, both applied on rewarded-video close.
             */
            public int firstCdTime = 30;
            public int cdTime = 60;
            public int step = 0;
            public int offset = 1;
            public int afVideoTime = 0;
            public int afVideoStep = 0;
        }

        public InsCtrl insCtrl = new InsCtrl();

        public InsVideoCtrl insVideoCtrl = new InsVideoCtrl();

        public VideoCtrl videoCtrl = new VideoCtrl();

        public BannerCtrl bannerCtrl = new BannerCtrl();

        public SplashCtrl splashCtrl = new SplashCtrl();

        public NativeCtrl nativeCtrl = new NativeCtrl();

        /**
         * Seconds the banner stays blocked after it is closed; 0 turns off both this cooldown and
         * canCloseBanner.
         */
        public int cdTimeOnClose = 0;

        @Nullable
        public static CtrlConfig fromJson(@NonNull String jsonStr) {
            // Malformed JSON makes Gson throw JsonSyntaxException instead of returning null.
            return GsonCache.getGson().fromJson(jsonStr, CtrlConfig.class);
        }
    }

    @Nullable
    private CtrlConfig initConfig() {
        if (mConfig == null) {
            String jsonString = onGetConfigJson();
            if (jsonString != null && !jsonString.isEmpty()) {
                try {
                    mConfig = GsonCache.getGson().fromJson(jsonString, CtrlConfig.class);
                } catch (Exception e) {
                    AdLogger.logError("initConfig", e);
                }
            }
        }
        // Order of lookup: the parsed config, then the cached default, then onGetDefConfig called
        // once and cached.
        return mConfig != null ? mConfig : (mDefConfig == null ? (mDefConfig = onGetDefConfig()) : mDefConfig);
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            String error = null;
            if (!config.bannerCtrl.mSwitch) {
                error = "【canShowBanner】该广告位已被关闭";
            } else {
                // Example: cdTimeOnClose 30 and a close 12 s ago give cdRemains 30000 - 12000 =
                // 18000, so the banner is refused and "18" seconds are logged.
                long cdTimeOnClose = config.cdTimeOnClose * 1000L;
                long curTimes = System.currentTimeMillis();
                long sinceCloseMs = curTimes - firstTimeBanner;
                long cdRemains = cdTimeOnClose - sinceCloseMs;
                if (firstTimeBanner > 0 && cdRemains > 0) {
                    error = "【canShowBanner】banner前面被关闭，如今CD剩余" + (cdRemains / 1000) + "秒";
                }
                if (null == error) {
                    return true;
                }
            }
            AdLogger.log(error);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        } else {
            String error = null;
            // Measured from firstTime, which onAdClose resets or moves back.
            long pastSeconds = (System.currentTimeMillis() - firstTime) / 1000;
            if (!config.insCtrl.mSwitch) {
                error = "【canShowInterstitial】该广告位已被关闭";
            } else {
                int level = onGetLevelNum();
                // Example: with offset 3, levels 0 to 2 are refused and level 3 passes.
                if (level > -1 && level < config.insCtrl.offset) {
                    error = "【canShowInterstitial】关卡数限制:" + level + "/" + config.insCtrl.offset;
                } else if (mInsStep > 0) {
                    // Refusing here consumes one skip: a count of 2 refuses this call and leaves
                    // 1.
                    mInsStep -= 1;
                    error = "【canShowInterstitial】剩余免广告次数:" + mInsStep;
                } else {
                    // isFirstShow is cleared only when this check passes, so every refusal before
                    // that is timed against firstCdTime.
                    int cdTime = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
                    if (pastSeconds < cdTime) {
                        error = "【canShowInterstitial】插屏CD剩余:" + (cdTime - pastSeconds) + "秒";
                        AnalyticsHelper.report(new AdEventInfo.Builder("ad_call")
                                .setAdType("interstitial").setFlags("cd").build());
                    } else {
                        isFirstShow = false;
                    }
                }
            }
            if (null == error) return true;
            AdLogger.log(error);
            return false;
        }
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.insVideoCtrl.mSwitch) {
                String error = "【canShowInterstitialVideo】该广告位已被关闭";
                AdLogger.log(error);
                return false;
            }
        }

        return canShowInterstitial(sceneInfo);
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.nativeCtrl.mSwitch) {
                String error = "【canShowNative】该广告位已被关闭";
                AdLogger.log(error);
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other gates, SceneInfo.isMustBe does not bypass this switch.
     */
    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.splashCtrl.mSwitch) {
                String error = "【canShowSplash】该广告位已被关闭";
                AdLogger.log(error);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            if (!config.videoCtrl.mSwitch) {
                String error = "【canShowVideo】该广告位已被关闭";
                AdLogger.log(error);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        return null != config && config.cdTimeOnClose > 0;
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        if (adInfo.getType().equals("interstitial") || "interstitial_video".equals(adInfo.getType())) {
            if (mInsStep == 0) {
                CtrlConfig config = initConfig();
                if (config == null) {
                    return;
                }
                if (config.insCtrl.step > 0) {
                    mInsStep = config.insCtrl.step;
                }
            }
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        if ("interstitial".equals(adInfo.getType()) || "interstitial_video".equals(adInfo.getType())) {
            // Restarted before the config null check, so the cooldown restarts even with no parsed
            // config.
            firstTime = System.currentTimeMillis();
            CtrlConfig config = mConfig;
            if (null == config) {
                return;
            }
            AdLogger.log("看了插屏，CD重置为" + (isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime) + "秒");
        } else if ("video".equals(adInfo.getType())) {
            // Reads mConfig directly, so when only the default config is present this branch does
            // nothing.
            CtrlConfig config = mConfig;
            if (config == null) {
                return;
            }

            // Move the interstitial CD start back so a rewarded video shortens the remaining CD
            long pastMs = System.currentTimeMillis() - firstTime;
            int cdTime = isFirstShow ? config.insCtrl.firstCdTime : config.insCtrl.cdTime;
            // Example with cdTime 60 and afVideoTime 20: 50 s elapsed is capped to 40 s, leaving
            // 20 s; 10 s elapsed stays 10 s, leaving 50 s.
            pastMs = Math.min(pastMs, (cdTime - config.insCtrl.afVideoTime) * 1000L);
            // Keeps the elapsed time at or above 0 when afVideoTime exceeds cdTime and makes the
            // cap negative.
            pastMs = Math.max(0, pastMs);
            firstTime = System.currentTimeMillis() - pastMs;

            if (config.insCtrl.afVideoTime > 0) {
                AdLogger.log("看了激励视频，免插屏" + config.insCtrl.afVideoTime + "秒");
            }

            if (config.insCtrl.afVideoStep > 0) {
                // Replaces any remaining count, even a larger one.
                mInsStep = config.insCtrl.afVideoStep;
                AdLogger.log("看了激励视频，免插屏" + config.insCtrl.afVideoStep + "个");
            }
        } else if ("banner".equals(adInfo.getType())) {
            CtrlConfig config = initConfig();
            if (config != null) {
                if (config.cdTimeOnClose > 0) {
                    // Recorded only when a cooldown is configured; otherwise firstTimeBanner stays
                    // as it was.
                    firstTimeBanner = System.currentTimeMillis();
                }
            }
        }
    }

    @Override
    public boolean onCheck() {
        CtrlConfig config = initConfig();
        return null == config || (config.insCtrl.mSwitch
                && config.bannerCtrl.mSwitch
                && config.videoCtrl.mSwitch
                && config.splashCtrl.mSwitch
                && config.nativeCtrl.mSwitch);
    }

    @Nullable
    @Override
    public String onGetConfigJson() {
        return AppConfig.getString("WeltaliaAdConfigA", null);
    }

    @Nullable
    @Override
    public String onGetExplain() {
        // Reports interstitial pacing when every checked switch is on; otherwise it reports each
        // switch state.
        if (onCheck()) {
            CtrlConfig config = initConfig();
            return null != config ? ("第" + config.insCtrl.offset + "关起,cd" + config.insCtrl.cdTime + "秒,"
                    + "间隔" + config.insCtrl.step + "关,"
                    + "看激励免插屏" + config.insCtrl.afVideoTime + "秒") : null;
        } else {
            CtrlConfig config = initConfig();
            return null != config ? (String.format(Locale.getDefault(), "激励:%b,插屏:%b,banner:%b,开屏:%b,原生:%b"
                    , config.videoCtrl.mSwitch, config.insCtrl.mSwitch, config.bannerCtrl.mSwitch, config.splashCtrl.mSwitch, config.nativeCtrl.mSwitch)) : null;
        }
    }

}
