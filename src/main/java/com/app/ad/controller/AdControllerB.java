/*
 * Gates each ad format per scene against a config of per-scene rules, and keeps that config's
 * counters and timestamps current from ad show and close callbacks. initConfig lazily parses the
 * JSON from onGetConfigJson into mConfig, falling back to a subclass default from onGetDefConfig,
 * and each check and callback goes through it. The canShow methods look up the scene's rule in
 * CtrlConfig, use up free-step counters, and test level offsets and cooldowns. onAdShow and
 * onAdClose forward to CtrlConfig to refill counters and restart cooldowns across all scenes. The
 * config-wide _isFirstShow flag picks firstCdTime over cdTime until an interstitial or
 * interstitial video check first passes.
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

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsHelper;

public abstract class AdControllerB implements IAdController {

    /**
     * Filled by Gson from the config JSON. Each map holds one rule object per scene id, and the
     * key "_default" serves scenes that have no entry of their own.
     */
    @Keep
    public static class CtrlConfig {
        /**
         * Interstitial rule: an on/off switch, cooldowns in seconds, free-step counts, a minimum
         * level, and adjustments applied when a "video" ad closes. Fields starting with an
         * underscore hold runtime state rather than settings.
         */
        @Keep
        public static class InsCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;  //开关
            /**
             * Seconds that must pass since _firstTime before the first interstitial is allowed;
             * cdTime applies after that. _firstTime starts at object creation, so the first
             * cooldown counts from when the config is parsed.
             */
            public int firstCdTime = 30;    //首次冷却
            public int cdTime = 60;         //冷却时间
            /**
             * Copied into _insStep by init(), so that many interstitial checks are refused right
             * after the switch check.
             */
            public int firstStep = 0;       //首次免广告步数
            /**
             * Refill for _insStep after an interstitial shows, applied only once the counter has
             * run down to 0. A value of 0 disables refills.
             */
            public int step = 0;            //展示间隔
            /**
             * Scenes whose reported level is below this are refused. With the default of 1, only
             * level 0 is blocked.
             */
            public int offset = 1;          //关卡偏移

            public int afVideoTime = 0;     //观看激励视频后的猜屏冷却时间
            /**
             * Replaces _insStep outright when a "video" ad closes, even if the counter still had
             * steps left.
             */
            public int afVideoStep = 0;     //观看激励视频后的猜屏插空步数;

            //辅助字段

            public long _firstTime = System.currentTimeMillis();  //计算cd开始时间戳
            /**
             * Field initializers run in order and step is still 0 here, so this starts at 0 unless
             * the JSON sets it. init() then replaces it with firstStep.
             */
            public int _insStep = step;            //当前剩余已插空间隔数，劵数；

        }

        /**
         * Same fields and meaning as InsCtrl, applied to interstitial video ads.
         */
        @Keep
        public static class InsVideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
            public int firstCdTime = 30;
            public int cdTime = 60;
            public int firstStep = 0;
            public int step = 0;
            public int offset = 1;

            public int afVideoTime = 0;     //观看激励视频后的猜屏冷却时间
            public int afVideoStep = 0;     //观看激励视频后的猜屏插空步数;

            //辅助字段

            public long _firstTime = System.currentTimeMillis();
            public int _insStep = step;
        }

        /**
         * Only an on/off switch: "video" ads get no cooldown or step counting.
         */
        @Keep
        public static class VideoCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * _firstTimeBanner holds the time of the last banner close. It stays 0 when no close has
         * been recorded, and canShowBanner treats 0 as no close cooldown.
         */
        @Keep
        public static class BannerCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;

            //辅助字段

            public long _firstTimeBanner = 0;
        }

        @Keep
        public static class SplashCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        @Keep
        public static class NativeCtrl {
            @SerializedName("switch")
            public boolean mSwitch = true;
        }

        /**
         * The maps start empty so that a JSON without the key still leaves a usable map. Gson
         * replaces them when the key is present.
         */
        public Map<String, InsCtrl> insCtrlMap = new HashMap<>();
        public Map<String, InsVideoCtrl> insVideoCtrlMap = new HashMap<>();
        public Map<String, VideoCtrl> videoCtrlMap = new HashMap<>();
        public Map<String, BannerCtrl> bannerCtrlMap = new HashMap<>();
        public Map<String, SplashCtrl> splashCtrlMap = new HashMap<>();
        public Map<String, NativeCtrl> nativeCtrlMap = new HashMap<>();

        /**
         * Shared by all banner scenes. A value of 0 turns off the close cooldown and makes
         * canCloseBanner return false.
         */
        public int cdTimeOnClose = 0;       //banner点击关闭广告后的cd时间
        /**
         * One flag for the whole config, not one per scene. The first passing interstitial or
         * interstitial video check in any scene switches every scene to cdTime.
         */
        public boolean _isFirstShow = true; //第一次展示

        /**
         * Unlike initConfig, this does not call init(), so the caller has to call it afterwards to
         * load firstStep into the counters.
         */
        @Nullable
        public static CtrlConfig fromJson(@NonNull String json) {
            return GsonCache.getGson().fromJson(json, CtrlConfig.class);
        }

        /**
         * Needs to run after parsing and before any check; otherwise the free-step counters keep
         * their initial value instead of firstStep.
         */
        public void init() {
            //初始化插屏的剩余免广告步数
            for (InsCtrl insCtrl : insCtrlMap.values()) {
                insCtrl._insStep = insCtrl.firstStep;
            }
            for (InsVideoCtrl insVideoCtrl : insVideoCtrlMap.values()) {
                insVideoCtrl._insStep = insVideoCtrl.firstStep;
            }
        }

        /**
         * Lookup order: the exact scene id, then "_default", then a fresh default rule stored
         * under the scene id, so later calls and the show/close loops share that same object. An
         * empty scene id skips the exact match. The getters below follow the same order.
         */
        public InsVideoCtrl getInsVideoCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !insVideoCtrlMap.containsKey(key)) {
                if (insVideoCtrlMap.containsKey("_default")) {
                    return insVideoCtrlMap.get("_default");
                } else {
                    InsVideoCtrl insVideoCtrl = new InsVideoCtrl();
                    insVideoCtrlMap.put(sceneInfo.getSceneId(), insVideoCtrl);
                    return insVideoCtrl;
                }
            }
            return insVideoCtrlMap.get(key);
        }

        public InsCtrl getInsCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !insCtrlMap.containsKey(key)) {
                if (insCtrlMap.containsKey("_default")) {
                    return insCtrlMap.get("_default");
                } else {
                    InsCtrl insCtrl = new InsCtrl();
                    insCtrlMap.put(sceneInfo.getSceneId(), insCtrl);
                    return insCtrl;
                }
            }
            return insCtrlMap.get(key);
        }

        public VideoCtrl getVideoCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !videoCtrlMap.containsKey(key)) {
                if (videoCtrlMap.containsKey("_default")) {
                    return videoCtrlMap.get("_default");
                } else {
                    VideoCtrl videoCtrl = new VideoCtrl();
                    videoCtrlMap.put(sceneInfo.getSceneId(), videoCtrl);
                    return videoCtrl;
                }
            }
            return videoCtrlMap.get(key);
        }

        public BannerCtrl getBannerCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !bannerCtrlMap.containsKey(key)) {
                if (bannerCtrlMap.containsKey("_default")) {
                    return bannerCtrlMap.get("_default");
                } else {
                    BannerCtrl bannerCtrl = new BannerCtrl();
                    bannerCtrlMap.put(sceneInfo.getSceneId(), bannerCtrl);
                    return bannerCtrl;
                }
            }
            return bannerCtrlMap.get(key);
        }

        public SplashCtrl getSplashCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !splashCtrlMap.containsKey(key)) {
                if (splashCtrlMap.containsKey("_default")) {
                    return splashCtrlMap.get("_default");
                } else {
                    SplashCtrl splashCtrl = new SplashCtrl();
                    splashCtrlMap.put(sceneInfo.getSceneId(), splashCtrl);
                    return splashCtrl;
                }
            }
            return splashCtrlMap.get(key);
        }

        public NativeCtrl getNativeCtrl(SceneInfo sceneInfo) {
            String key = sceneInfo.getSceneId();
            if (key.isEmpty() || !nativeCtrlMap.containsKey(key)) {
                if (nativeCtrlMap.containsKey("_default")) {
                    return nativeCtrlMap.get("_default");
                } else {
                    NativeCtrl nativeCtrl = new NativeCtrl();
                    nativeCtrlMap.put(sceneInfo.getSceneId(), nativeCtrl);
                    return nativeCtrl;
                }
            }
            return nativeCtrlMap.get(key);
        }

        /**
         * Refills only counters that are at 0, so steps already in progress are not extended.
         * Every scene's entry is refilled, not only the one that showed. Example: with step 3 and
         * a counter at 0, the next three checks are refused before the cooldown is tested.
         */
        public void onAdShow(AdInfo adInfo) {
            if (adInfo.getType().equals("interstitial")) {
                //插屏广告展示，免广告步数重置
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null && insCtrl._insStep == 0 && insCtrl.step > 0) {
                        insCtrl._insStep = insCtrl.step;
                    }
                }
            } else if ("interstitial_video".equals(adInfo.getType())) {
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null && insVideoCtrl._insStep == 0 && insVideoCtrl.step > 0) {
                        insVideoCtrl._insStep = insVideoCtrl.step;
                    }
                }
            }
        }

        /**
         * Closing an interstitial or interstitial video restarts that kind's cooldown in every
         * scene. A "video" close caps the elapsed cooldown and may overwrite the step counter. A
         * banner close records the time for canShowBanner.
         */
        public void onAdClose(AdInfo adInfo) {
            if ("interstitial".equals(adInfo.getType())) {
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null) {
                        insCtrl._firstTime = System.currentTimeMillis();    //插屏广告关闭，重置cd时间
                        // The logged value uses firstCdTime while _isFirstShow is still true,
                        // which matches what the next check will apply.
                        AdLogger.log("【" + key + "】看了插屏，CD重置为" + (_isFirstShow ? insCtrl.firstCdTime : insCtrl.cdTime) + "秒");
                    }
                }
            } else if ("interstitial_video".equals(adInfo.getType())) {
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null) {
                        insVideoCtrl._firstTime = System.currentTimeMillis();
                        AdLogger.log("【" + key + "】看了插屏视频，CD重置为" + (_isFirstShow ? insVideoCtrl.firstCdTime : insVideoCtrl.cdTime) + "秒");
                    }
                }
            } else if ("video".equals(adInfo.getType())) {
                for (String key : insVideoCtrlMap.keySet()) {
                    InsVideoCtrl insVideoCtrl = insVideoCtrlMap.get(key);
                    if (insVideoCtrl != null) {
                        // Caps the elapsed CD time so that at least afVideoTime seconds of CD
                        // remain. Example: cdTime 60, afVideoTime 20, 50 s elapsed: maxPastSeconds 40,
                        // pastMs min(50000, 40000) = 40000, so 20 s remain. With 10 s elapsed
                        // nothing changes and 50 s remain. If afVideoTime is larger than the CD,
                        // maxPastSeconds is negative, pastMs clamps to 0 and the full CD restarts now.
                        long maxPastSeconds = (_isFirstShow ? insVideoCtrl.firstCdTime : insVideoCtrl.cdTime) - insVideoCtrl.afVideoTime;
                        long pastMs = System.currentTimeMillis() - insVideoCtrl._firstTime;
                        pastMs = Math.min(pastMs, maxPastSeconds * 1000L);
                        pastMs = Math.max(0, pastMs);
                        insVideoCtrl._firstTime = System.currentTimeMillis() - pastMs;  //观看激励视频后猜屏冷却时间
                        if (insVideoCtrl.afVideoTime > 0) {
                            AdLogger.log("看了激励视频，免插屏" + insVideoCtrl.afVideoTime + "秒");
                        }
                        if (insVideoCtrl.afVideoStep > 0) {
                            insVideoCtrl._insStep = insVideoCtrl.afVideoStep;
                            AdLogger.log("看了激励视频，免插屏" + insVideoCtrl.afVideoStep + "个");
                        }
                    }
                }
                for (String key : insCtrlMap.keySet()) {
                    InsCtrl insCtrl = insCtrlMap.get(key);
                    if (insCtrl != null) {
                        // Same capping as the interstitial video loop above, applied to the
                        // interstitial rules.
                        long maxPastSeconds = (_isFirstShow ? insCtrl.firstCdTime : insCtrl.cdTime) - insCtrl.afVideoTime;
                        long pastMs = System.currentTimeMillis() - insCtrl._firstTime;
                        pastMs = Math.min(pastMs, maxPastSeconds * 1000L);
                        pastMs = Math.max(0, pastMs);
                        insCtrl._firstTime = System.currentTimeMillis() - pastMs;
                        if (insCtrl.afVideoTime > 0) {
                            AdLogger.log("看了激励视频，免插屏" + insCtrl.afVideoTime + "秒");
                        }
                        if (insCtrl.afVideoStep > 0) {
                            insCtrl._insStep = insCtrl.afVideoStep;
                            AdLogger.log("看了激励视频，免插屏" + insCtrl.afVideoStep + "个");
                        }
                    }
                }
            } else if ("banner".equals(adInfo.getType())) {
                for (String key : bannerCtrlMap.keySet()) {
                    BannerCtrl bannerCtrl = bannerCtrlMap.get(key);
                    // With cdTimeOnClose at 0 the timestamp stays 0, so canShowBanner never
                    // applies a close cooldown.
                    if (bannerCtrl != null && cdTimeOnClose > 0) {
                        bannerCtrl._firstTimeBanner = System.currentTimeMillis();   //banner关闭
                    }
                }
            }
        }
    }

    /**
     * Stays null when the JSON is missing or cannot be parsed. In that case initConfig reads and
     * parses the JSON again on every call.
     */
    @Nullable
    private CtrlConfig mConfig;   // 广告配置缓存

    /**
     * Current level for the scene. Any negative value skips the level-offset checks.
     */
    public abstract int onGetLevelNum(@NonNull SceneInfo sceneInfo);

    /**
     * Fallback used when no config could be parsed. If it returns null, every check allows the ad
     * and every show/close callback does nothing.
     */
    public abstract CtrlConfig onGetDefConfig();

    /**
     * 默认控制配置
     */
    @Nullable
    private CtrlConfig mDefConfig;

    @Nullable
    @Override
    public String onGetConfigJson() {
        // Reads the remote config string under this key, with null as the fallback value.
        return AppConfig.getString("WeltaliaAdConfigB", null);
    }

    @Nullable
    @Override
    public String onGetExplain() {
        // Both branches return the label when initConfig yields a config, and null otherwise.
        if (onCheck()) {
            if (initConfig() != null) {
                return "多场景控制策略";
            }
            return null;
        }
        if (initConfig() != null) {
            return "多场景控制策略";
        }
        return null;
    }

    @Override
    public boolean onCheck() {
        // Only triggers config loading; the result is true in every case.
        initConfig();
        return true;
    }

    @Nullable
    private CtrlConfig initConfig() {
        if (mConfig == null) {
            //创建控制缓存
            String jsonString = onGetConfigJson();
            if (jsonString != null && !jsonString.isEmpty()) {
                try {
                    mConfig = GsonCache.getGson().fromJson(jsonString, CtrlConfig.class);
                    // init() loads firstStep into the counters. If it throws, mConfig has already
                    // been assigned and is kept.
                    mConfig.init();
                } catch (Exception e) {
                    AdLogger.logError("initConfig", e);
                }
            }
        }
        if (mConfig == null) {
            //创建默认控制
            if (mDefConfig != null) {
                // The default config is cached but, unlike the parsed one, is returned without
                // calling init().
                return mDefConfig;
            }
            // A null default is not cached, so onGetDefConfig is called again on the next call.
            return mDefConfig = onGetDefConfig();
        }
        return mConfig;
    }

    @Override
    public boolean canShowInterstitial(@NonNull SceneInfo sceneInfo) {
        // Scenes marked isMustBe skip every rule and leave the counters untouched.
        if (sceneInfo.isMustBe()) {
            return true;
        }
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            //没有配置控制策略
            return true;
        }
        CtrlConfig.InsCtrl insCtrl = config.getInsCtrl(sceneInfo);
        if (!insCtrl.mSwitch) {
            AdLogger.log("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        // Free steps are used up before the level check, so refusals on early levels still consume
        // them. Example: with _insStep at 2, two calls are refused (2 to 1 to 0) and the third
        // goes on to the later checks.
        if (insCtrl._insStep > 0) {
            insCtrl._insStep--; //免广告步数--
            AdLogger.log("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + insCtrl._insStep);
            return false;
        }

        //关卡偏移
        int level = onGetLevelNum(sceneInfo);
        // Negative levels skip this check. Example: offset 3 blocks levels 0 to 2.
        if (level > -1 && level < insCtrl.offset) {
            AdLogger.log("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】关卡数限制:" + level + "/" + insCtrl.offset);
            return false;
        }

        //cd控制
        long insPastTs = (System.currentTimeMillis() - insCtrl._firstTime) / 1000;
        long cdSecond = config._isFirstShow ? insCtrl.firstCdTime : insCtrl.cdTime;
        if (insPastTs < cdSecond) {
            AdLogger.log("【canShowInterstitial】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdSecond - insPastTs) + "秒");
            AnalyticsHelper.track(new AdEventInfo.Builder("ad_call").setAdType("interstitial").setFlags("cd").build());
            return false;
        }
        // Passing moves every scene to cdTime. Counters and _firstTime change only later, through
        // onAdShow and onAdClose.
        config._isFirstShow = false;
        return true;
    }

    @Override
    public boolean canShowBanner(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.BannerCtrl bannerCtrl = config.getBannerCtrl(sceneInfo);
            if (!bannerCtrl.mSwitch) {
                AdLogger.log("【canShowBanner】该广告位已被关闭");
                return false;
            }
            //cd控制
            long closeCdMs = config.cdTimeOnClose * 1000L;
            long past = (System.currentTimeMillis() - bannerCtrl._firstTimeBanner);
            long cdRemainMs = closeCdMs - past;
            // A _firstTimeBanner of 0 means the banner was never closed, so no close CD applies.
            // Example: cdTimeOnClose 30, closed 12 s ago: cdRemainMs is 18000 ms, so the banner is
            // blocked and the log shows 18 s.
            if (bannerCtrl._firstTimeBanner > 0 && cdRemainMs > 0) {
                //在banner展示过后点击了banner关闭，且cd时间没结束，不显示banner
                AdLogger.log("【canShowBanner】banner前面被关闭，如今CD剩余" + (cdRemainMs / 1000) + "秒");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowSplash(@NonNull SceneInfo sceneInfo) {
        // This check has no isMustBe bypass, unlike the other canShow checks.
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.SplashCtrl splashCtrl = config.getSplashCtrl(sceneInfo);
            if (!splashCtrl.mSwitch) {
                AdLogger.log("【canShowSplash】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowNative(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            CtrlConfig.NativeCtrl nativeCtrl = config.getNativeCtrl(sceneInfo);
            if (!nativeCtrl.mSwitch) {
                AdLogger.log("【canShowNative】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canCloseBanner() {
        CtrlConfig config = initConfig();
        // Closing is allowed only when a close cooldown is configured.
        return (config != null && config.cdTimeOnClose > 0);
    }

    @Override
    public boolean canShowVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        CtrlConfig config = initConfig();
        if (config != null) {
            // For "video" ads only the switch is checked.
            CtrlConfig.VideoCtrl videoCtrl = config.getVideoCtrl(sceneInfo);
            if (!videoCtrl.mSwitch) {
                AdLogger.log("【canShowVideo】该广告位已被关闭");
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canShowInterstitialVideo(@NonNull SceneInfo sceneInfo) {
        if (sceneInfo.isMustBe()) {
            return true;
        }
        initConfig();
        CtrlConfig config = initConfig();
        if (config == null) {
            return true;
        }
        CtrlConfig.InsVideoCtrl insVideoCtrl = config.getInsVideoCtrl(sceneInfo);
        if (!insVideoCtrl.mSwitch) {
            AdLogger.log("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】该广告位已被关闭");
            return false;
        }

        //关卡偏移
        int level = onGetLevelNum(sceneInfo);
        // Unlike canShowInterstitial, the level check comes before the free steps, so refusals on
        // early levels do not use up steps.
        if (level > -1 && level < insVideoCtrl.offset) {
            AdLogger.log("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】关卡数限制:" + level + "/" + insVideoCtrl.offset);
            return false;
        }

        if (insVideoCtrl._insStep > 0) {
            insVideoCtrl._insStep--; //免广告步数--
            AdLogger.log("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】剩余免广告次数:" + insVideoCtrl._insStep);
            return false;
        }
        //cd控制
        long insPastTs = (System.currentTimeMillis() - insVideoCtrl._firstTime) / 1000;
        long cdSecond = config._isFirstShow ? insVideoCtrl.firstCdTime : insVideoCtrl.cdTime;
        if (insPastTs < cdSecond) {
            AdLogger.log("【canShowInterstitialVideo】【" + sceneInfo.getSceneId() + "】插屏CD剩余:" + (cdSecond - insPastTs) + "秒");
            AnalyticsHelper.track(new AdEventInfo.Builder("ad_call").setAdType("interstitial_video").setFlags("cd").build());
            return false;
        }
        // The flag is shared with canShowInterstitial, so whichever check passes first ends
        // first-cooldown mode for both.
        config._isFirstShow = false;
        return true;
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        // Without any config, show and close events are dropped and no counters or timestamps
        // change.
        if (config == null) {
            //没有配置控制策略
            return;
        }
        config.onAdClose(adInfo);
    }

    @Override
    public void onAdShow(AdInfo adInfo) {
        CtrlConfig config = initConfig();
        if (config == null) {
            //没有配置控制策略
            return;
        }
        config.onAdShow(adInfo);
    }
}
