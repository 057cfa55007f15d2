/*
 * Routes every ad request in the app through one static facade that holds the active provider
 * adapter, an optional controller and the event-report switches. A show call first passes a gate:
 * unless the scene is marked must-be, a non-null controller may veto it, and for most ad types the
 * provider must also report an ad as ready. Only then does the call go to the provider, and when
 * reporting is enabled an "ad_call" event is sent first. init must run once before use: it loads
 * config, may swap the default provider for a reflectively created adapter, starts that adapter's
 * SDK and attaches AdEventReporter. AdEventReporter turns provider callbacks into log lines,
 * analytics events and controller notifications.
 */
package app.ad.facade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.ad.controller.IAdController;
import app.config.AppDebugConfig;
import com.app.ad.info.AdInfo;
import com.app.ad.info.EventOLConfig;
import com.app.ad.info.SceneInfo;
import com.app.ad.load.AdLoadManager;
import util.AdLogger;
import com.app.ad.manager.AdConfigManager;
import com.app.ad.provider.AdAdapter;
import com.app.ad.provider.DefaultAdProvider;
import com.app.ad.util.AppEnv;
import com.app.ad.util.ClassUtils;
import app.event.EventKeys;
import app.event.EventParams;
import app.event.EventSender;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Has only static members, so the provider, controller and settings are shared process-wide and
 * each caller sees a replacement made by init or a setter.
 */
public class AdManager {
    
    /**
     * Starts as a DefaultAdProvider so calls made before init still have a target; init or
     * setAdProvider may replace it, and later calls go to the new instance.
     */
    public static AdAdapter<AdInfo> adProvider = new DefaultAdProvider();
    /**
     * Null means no policy gate, so the canShow methods fall straight through to provider
     * readiness.
     */
    @Nullable
    public static IAdController controller;
    
    /**
     * Final, but its get() result is read again on every call, so flag changes made inside it
     * apply to the next event without re-wiring anything.
     */
    public static final EventOLConfig eventConfig = new EventOLConfig();
    
    public static AdAdapter getAdProvider() {
        return adProvider;
    }
    
    public static IAdController getController() {
        return controller;
    }
    
    public static EventOLConfig getEventConfig() {
        return eventConfig;
    }
    
    /**
     * Each has-method asks the provider directly and logs the answer; it does not consult the
     * controller, so it reports availability, not permission.
     */
    public static boolean hasBanner(@NonNull Context context) {
        boolean ready = adProvider.checkBannerReady(context);
        AdLogger.i("【hasBanner】" + adProvider.getPlatformName() + ":" + ready);
        return ready;
    }
    
    public static boolean hasInterstitial(@NonNull Context context) {
        boolean ready = adProvider.checkInterstitialReady(context);
        AdLogger.i("【hasInterstitial】" + adProvider.getPlatformName() + ":" + ready);
        return ready;
    }
    
    public static boolean hasInterstitialVideo(@NonNull Context context) {
        boolean ready = adProvider.checkInterstitialVideoReady(context);
        AdLogger.i("【hasInterstitialVideo】" + adProvider.getPlatformName() + ":" + ready);
        return ready;
    }
    
    public static boolean hasVideo(@NonNull Context context) {
        boolean ready = adProvider.checkVideoReady(context);
        AdLogger.i("【hasVideo】" + adProvider.getPlatformName() + ":" + ready);
        return ready;
    }
    
    /**
     * Returns false without contacting the provider when the gate fails; otherwise the return
     * value is whatever showBannerAd reports.
     */
    public static boolean showBanner(Context context, @NonNull SceneInfo sceneInfo, ViewGroup adContainer) {
        if (!canShowBanner(context, sceneInfo)) {
            return false;
        }
        // Reported only after the gate passes, so vetoed or not-ready banners produce no "ad_call"
        // event.
        if (AppEnv.isEventReportEnabled() && eventConfig.get().onAdCallBanner) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "banner");
            // Readiness is queried a second time for the event rather than reusing the gate's
            // result, so the two calls can differ if the provider's state changes in between.
            builder.params.put(EventKeys.AdKeys.HAS_AD, adProvider.checkBannerReady(context));
            EventSender.sendAd("ad_call", builder.params);
        }
        // The container is handed to the provider unchecked; attaching and laying out the banner
        // is left to the provider.
        boolean adShowing = adProvider.showBannerAd(context, adContainer, sceneInfo);
        AdLogger.i("【showBanner】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * Unlike banners, an interstitial with reporting enabled can emit two "ad_call" events per
     * call: one flagged "call" before the gate and, if the gate passes and onAdCallInterstitial is
     * set, one carrying HAS_AD.
     */
    public static boolean showInterstitial(Context context, @NonNull SceneInfo sceneInfo, @Nullable AdCallback<AdInfo> callback) {
        // Sent before the gate and without a per-event flag, so it counts every attempt, including
        // ones the controller or readiness check rejects.
        if (AppEnv.isEventReportEnabled()) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "interstitial");
            builder.params.put(EventKeys.AdKeys.FLAGS, "call");
            EventSender.sendAd("ad_call", builder.params);
        }
        // With mustBe false and a controller that refuses, this returns false and the request
        // never reaches the provider.
        if (!canShowInterstitial(context, sceneInfo)) {
            return false;
        }
        // The HAS_AD event depends on onAdCallInterstitial as well as the global report switch, so
        // turning off that flag leaves only the first event.
        if (AppEnv.isEventReportEnabled() && eventConfig.get().onAdCallInterstitial) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "interstitial");
            builder.params.put(EventKeys.AdKeys.HAS_AD, adProvider.checkInterstitialReady(context));
            EventSender.sendAd("ad_call", builder.params);
        }
        // The anonymous listener only forwards onAdClose to the caller; error, show-fail and
        // load-fail are swallowed here, so a caller learns of failure only from the false return
        // or from AdEventReporter's global reporting.
        boolean adShowing = adProvider.requestInterstitial(context, sceneInfo, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            // The close's successful flag is dropped; the caller's AdCallback receives only the
            // AdInfo.
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean successful) {
                if (callback != null) {
                    callback.onCallback(ad);
                }
            }
            
            @Override
            public void onAdShowFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            @Override
            public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
        });
        AdLogger.i("【showInterstitial】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * Follows the same two-event, gate-then-request order as showInterstitial, and its second
     * event is also controlled by the onAdCallInterstitial flag.
     */
    public static boolean showInterstitialVideo(Context context, @NonNull SceneInfo sceneInfo, AdCallback<AdInfo> callback) {
        if (AppEnv.isEventReportEnabled()) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "interstitial_video");
            builder.params.put(EventKeys.AdKeys.FLAGS, "call");
            EventSender.sendAd("ad_call", builder.params);
        }
        // The gate uses the controller's canShowInterstitialVideo and the provider's
        // interstitial-video readiness, separate from plain interstitials.
        if (!canShowInterstitialVideo(context, sceneInfo)) {
            return false;
        }
        if (AppEnv.isEventReportEnabled() && eventConfig.get().onAdCallInterstitial) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "interstitial_video");
            builder.params.put(EventKeys.AdKeys.HAS_AD, adProvider.checkInterstitialVideoReady(context));
            EventSender.sendAd("ad_call", builder.params);
        }
        // Only onAdClose reaches the caller; the other callbacks are empty in this listener.
        boolean adShowing = adProvider.requestInterstitialVideo(context, sceneInfo, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean successful) {
                callback.onCallback(ad);
            }
            
            @Override
            public void onAdShowFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            @Override
            public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
        });
        AdLogger.i("【showInterstitialVideo】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * The gate here is the controller alone; canShowNative performs no provider readiness check,
     * and no "ad_call" event is sent for natives.
     */
    public static boolean showNative(Context context, @NonNull SceneInfo sceneInfo, ViewGroup adContainer) {
        if (!canShowNative(context, sceneInfo)) {
            return false;
        }
        boolean adShowing = adProvider.showNativeAd(context, adContainer, sceneInfo);
        AdLogger.i("【showNative】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * Uses a freshly built default scene, so the caller cannot mark a splash as must-be or attach
     * an ad id.
     */
    public static boolean showSplash(Context context, ViewGroup adContainer, @Nullable SplashCallback<AdInfo> callback) {
        // Built once and shared by the gate, the event and the provider call, so all three see the
        // same scene id and ad id.
        SceneInfo sceneInfo = new SceneInfo.Builder().build();
        if (!canShowSplash(context, sceneInfo)) {
            return false;
        }
        if (AppEnv.isEventReportEnabled() && eventConfig.get().onAdCallSplash) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "splash");
            builder.params.put(EventKeys.AdKeys.HAS_AD, adProvider.checkSplashReady(context));
            EventSender.sendAd("ad_call", builder.params);
        }
        boolean adShowing = adProvider.showSplashAd(context, adContainer, sceneInfo, new AdEventListener<AdInfo>() {
            // Per-call latch so the caller's SplashCallback fires at most once, even if the
            // provider reports, say, a load failure and then a close for the same splash.
            private boolean called = false;
            
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean successful) {
                if (callback != null && !called) {
                    called = true;
                    callback.onResult(ad, successful);
                }
            }
            
            // Error, load-fail and show-fail all resolve the splash as unsuccessful; only
            // onAdClose passes through the provider's own success flag.
            @Override
            public void onAdError(@NonNull AdInfo ad, @Nullable String msg) {
                if (callback != null && !called) {
                    called = true;
                    callback.onResult(ad, false);
                }
            }
            
            @Override
            public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String msg) {
                if (callback != null && !called) {
                    called = true;
                    callback.onResult(ad, false);
                }
            }
            
            @Override
            public void onAdShowFail(@NonNull AdInfo ad, @Nullable String msg) {
                if (callback != null && !called) {
                    called = true;
                    callback.onResult(ad, false);
                }
            }
        });
        AdLogger.i("【showSplash】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * The caller's listener goes to the provider unchanged, so the caller must handle every
     * callback, including errors, itself.
     */
    public static boolean showVideo(Context context, @NonNull SceneInfo sceneInfo, AdEventListener<AdInfo> listener) {
        if (!canShowVideo(context, sceneInfo)) {
            return false;
        }
        if (AppEnv.isEventReportEnabled() && eventConfig.get().onAdCallVideo) {
            EventParams.Builder builder = new EventParams.Builder();
            builder.params.put(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
            builder.params.put(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            builder.params.put(EventKeys.AdKeys.AD_TYPE, "video");
            builder.params.put(EventKeys.AdKeys.HAS_AD, adProvider.checkVideoReady(context));
            EventSender.sendAd("ad_call", builder.params);
        }
        // A false result comes from the provider here; the gate above has already passed.
        boolean adShowing = adProvider.requestVideo(context, sceneInfo, listener);
        AdLogger.i("【showVideo】" + adProvider.getPlatformName() + ":" + adShowing);
        return adShowing;
    }
    
    /**
     * For example, mustBe false with a controller returning false logs false and returns it
     * without asking the provider; mustBe true skips the controller and returns checkBannerReady.
     */
    public static boolean canShowBanner(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        // The short-circuit order matters: isMustBe is read first, so a must-be scene never
        // consults the controller even when one is set.
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowBanner(sceneInfo)) {
            AdLogger.i("【canShowBanner】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        return hasBanner(context);
    }
    
    public static boolean canShowInterstitial(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowInterstitial(sceneInfo)) {
            AdLogger.i("【canShowInterstitial】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        return hasInterstitial(context);
    }
    
    public static boolean canShowInterstitialVideo(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowInterstitialVideo(sceneInfo)) {
            AdLogger.i("【canShowInterstitialVideo】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        return hasInterstitialVideo(context);
    }
    
    /**
     * Returns true whenever the controller does not refuse, because there is no has-method for
     * natives to fall through to.
     */
    public static boolean canShowNative(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowNative(sceneInfo)) {
            AdLogger.i("【canShowNative】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        return true;
    }
    
    /**
     * Same gate as the others, with readiness taken from checkSplashReady.
     */
    public static boolean canShowSplash(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowSplash(sceneInfo)) {
            AdLogger.i("【canShowSplash】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        // There is no hasSplash wrapper, so a passing splash check produces no readiness log line.
        return adProvider.checkSplashReady(context);
    }
    
    public static boolean canShowVideo(Context context, @NonNull SceneInfo sceneInfo) {
        IAdController controller = getController();
        if (!sceneInfo.isMustBe() && controller != null && !controller.canShowVideo(sceneInfo)) {
            AdLogger.i("【canShowVideo】" + adProvider.getPlatformName() + ":" + false + "");
            return false;
        }
        return hasVideo(context);
    }
    
    /**
     * Delegates teardown to the provider; AdEventReporter also calls this when a controller allows
     * banners to close.
     */
    public static void hideBanner(Context context) {
        adProvider.destroyBanner(context);
        AdLogger.i("【hideBanner】" + adProvider.getPlatformName());
    }
    
    /**
     * Clears the container's children directly and does not call the provider; a null container is
     * ignored, and the scene is not read.
     */
    public static void hideNative(Context context, @NonNull SceneInfo sceneInfo, ViewGroup adContainer) {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
    }
    
    /**
     * Mutable defaults shared through the static settings instance; none of the show methods in
     * this class read these values.
     */
    public static class AdSettings {
        public boolean enabled = true;
        public int maxCount = 8;
        public int loadTimeoutSeconds = 30;
    }
    
    /**
     * Guards init so the setup sequence runs at most once even if several callers race to call it.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    public static final AdSettings settings = new AdSettings();
    /**
     * Created when the class is first loaded and bound to the main looper, so anything posted to
     * it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * The order matters: config must load before initAdapter reads it, and initSdk and the
     * reporter must follow initAdapter so they reach the adapter that was actually chosen, not a
     * discarded default.
     */
    public static void init(Application app) {
        // getAndSet flips the flag atomically, so the first caller to arrive runs the body and
        // every later call returns immediately.
        if (!initialized.getAndSet(true)) {
            AppDebugConfig.init(app);
            AdConfigManager.init(app);
            // May replace adProvider, which is why the lines below read the field again instead of
            // holding an earlier reference.
            initAdapter();
            AdLogger.d("" + adProvider.getPlatformName());
            // Starts the SDK of whichever provider is current after adapter selection.
            adProvider.initSdk(app);
            // The reporter is added to the provider instance current at this moment; a later
            // setAdProvider does not move it to the new provider.
            addGlobalListener(new AdEventReporter());
        }
    }
    
    /**
     * Leaves the provider untouched when config is not loaded, and replaces it only when it is
     * still a DefaultAdProvider, so a provider installed earlier through setAdProvider is kept.
     */
    public static void initAdapter() {
        if (AdConfigManager.isConfigLoaded()) {
            // An adapter name from config takes priority; the detection chain below runs only when
            // config names none.
            if (adProvider instanceof DefaultAdProvider) {
                String className = AdConfigManager.getAdapterName();
                // Each branch pairs an ad-type switch in config with a check that the adapter
                // class is present; the first pair that holds wins and the rest are skipped.
                if (className == null) {
                    if (AdConfigManager.isAdTypeEnabled("") && ClassUtils.exists("com.app.ad.adapter.gro.more.GroMoreAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("") && ClassUtils.exists("com.app.ad.adapter.m233.M233Adapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("maxAd") && ClassUtils.exists("com.app.ad.adapter.max.MaxAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("") && ClassUtils.exists("com.app.ad.adapter.mi.MiAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("vivo") && ClassUtils.exists("com.app.ad.adapter.vivo.VivoAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("oppo") && ClassUtils.exists("com.app.ad.adapter.oppo.OppoAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("adTiming") && ClassUtils.exists("com.app.ad.adapter.adtiming.AdTimingAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("topOn") && ClassUtils.exists("com.app.ad.adapter.topon.TopOnAdapter")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("") && ClassUtils.exists("")) {
                        className = "";
                    } else if (AdConfigManager.isAdTypeEnabled("admob") && ClassUtils.exists("com.app.ad.adapter.admob.AdmobAdapter")) {
                        className = "";
                    }
                }
                // no configured or detected adapter keeps the default provider
                if (className != null) {
                    // createAdapter returns null on a reflection failure, which the null check
                    // below then replaces with a fresh default.
                    adProvider = createAdapter(className);
                }
            }
            // Keeps adProvider non-null, since almost every method in this class dereferences it
            // without checking.
            if (adProvider == null) {
                adProvider = new DefaultAdProvider();
            }
        } else {
            // A missing config only logs; the current provider stays in place and init still goes
            // on to start its SDK.
            AdLogger.w("ad config is null");
        }
    }
    
    /**
     * Reads the flag stored by setEnabled; nothing in the show or canShow paths checks it.
     */
    public static boolean isEnabled() {
        return settings.enabled;
    }
    
    /**
     * Reports the provider's SDK initialisation state, not whether any particular ad is loaded.
     */
    public static boolean isAdReady() {
        return adProvider.isSdkInitialized();
    }
    
    public static void onBannerEvent(AdInfo info) {
    }
    
    public static void onInterstitialEvent(AdInfo info) {
    }
    
    public static void onVideoEvent(AdInfo info) {
    }
    
    public static void onNativeEvent(AdInfo info) {
    }
    
    
    public static void onAppCreated(Application mainApp) {
    }
    
    /**
     * A pass-through load request; the adType string is passed to the provider unchanged.
     */
    public static void loadAd(Context context, String adType, AdLoadCallback callback) {
        adProvider.requestAd(context, adType, callback);
    }
    
    public static void removeAdListener(@NonNull AdEventListener<AdInfo> listener) {
        adProvider.removeListener(listener);
    }
    
    /**
     * Registers the listener on the current provider instance.
     */
    public static void addGlobalListener(@NonNull AdEventListener<AdInfo> listener) {
        adProvider.addListener(listener);
    }
    
    /**
     * Replaces the provider at once for all later calls; when it runs before init, initAdapter
     * keeps it because it is no longer a DefaultAdProvider.
     */
    public static void setAdProvider(@NonNull AdAdapter<AdInfo> provider) {
        adProvider = provider;
    }
    
    /**
     * Passing null removes the policy gate, and AdEventReporter then skips controller
     * notifications.
     */
    public static void setController(@Nullable IAdController controller) {
        AdManager.controller = controller;
    }
    
    public static Context wrapContext(Context base, Activity activity) {
        return adProvider.wrapContext(base, activity);
    }
    
    /**
     * Keeps the local flag and AdLoadManager in step, so loading and isEnabled agree.
     */
    public static void setEnabled(boolean enabled) {
        settings.enabled = enabled;
        AdLoadManager.setEnabled(enabled);
    }
    
    /**
     * Stored as given, with no bounds check.
     */
    public static void setMaxCount(int max) {
        settings.maxCount = max;
    }
    
    public static boolean showDefaultBanner(Context context, ViewGroup container) {
        return showBanner(context, new SceneInfo.Builder().build(), container);
    }
    
    /**
     * Uses a plain SceneInfo with no must-be flag, so the controller, if set, still decides.
     */
    public static boolean canShowBannerDefault(Context context) {
        return canShowBanner(context, new SceneInfo());
    }
    
    public static boolean showDefaultInterstitial(Context context) {
        return showInterstitialWithScene(context, new SceneInfo());
    }
    
    /**
     * Supplies a no-op callback so callers who don't need the close notification can still use
     * showInterstitial.
     */
    public static boolean showInterstitialWithScene(Context context, @NonNull SceneInfo sceneInfo) {
        return showInterstitial(context, sceneInfo, new AdCallback<AdInfo>() {
            @Override
            public void onCallback(AdInfo ad) {
            
            }
        });
    }
    
    public static boolean showInterstitialWithCallback(Context context, @NonNull AdCallback<AdInfo> callback) {
        return showInterstitial(context, new SceneInfo(), callback);
    }
    
    /**
     * The mustBe flag decides whether the controller gate is bypassed for this one call.
     */
    @Deprecated
    public static boolean showInterstitialMustBe(Context context, boolean mustBe) {
        return showInterstitialMustBeWithCallback(context, mustBe, new AdCallback<AdInfo>() {
            @Override
            public void onCallback(AdInfo ad) {
            
            }
        });
    }
    
    @Deprecated
    public static boolean showInterstitialMustBeWithCallback(Context context, boolean mustBe, @Nullable AdCallback<AdInfo> callback) {
        // Wraps the flag in a built scene and defers to showInterstitial, which reports "ad_call"
        // events in the same way as an ordinary call.
        return showInterstitial(context, new SceneInfo.Builder().setMustBe(mustBe).build(), callback);
    }
    
    public static boolean showDefaultInterstitialVideo(Context context) {
        return showInterstitialVideoWithScene(context, new SceneInfo());
    }
    
    public static boolean showInterstitialVideoWithScene(Context context, @NonNull SceneInfo sceneInfo) {
        return showInterstitialVideo(context, sceneInfo, new AdCallback<AdInfo>() {
            @Override
            public void onCallback(AdInfo ad) {
            
            }
        });
    }
    
    public static boolean showInterstitialVideoWithCallback(Context context, AdCallback<AdInfo> callback) {
        return showInterstitialVideo(context, new SceneInfo(), callback);
    }
    
    @Deprecated
    public static boolean showInterstitialVideoMustBe(Context context, boolean mustBe) {
        return showInterstitialVideoMustBeWithCallback(context, mustBe, new AdCallback<AdInfo>() {
            @Override
            public void onCallback(AdInfo ad) {
            
            }
        });
    }
    
    @Deprecated
    public static boolean showInterstitialVideoMustBeWithCallback(Context context, boolean mustBe, AdCallback<AdInfo> callback) {
        return showInterstitialVideo(context, new SceneInfo.Builder().setMustBe(mustBe).build(), callback);
    }
    
    public static boolean canShowNativeDefault(Context context) {
        return canShowNative(context, new SceneInfo());
    }
    
    public static boolean canShowSplashDefault(Context context) {
        return canShowSplash(context, new SceneInfo());
    }
    
    public static boolean canShowVideoDefault(Context context) {
        return canShowVideo(context, new SceneInfo());
    }
    
    public static boolean canShowInterstitialVideoDefault(Context context) {
        return canShowInterstitialVideo(context, new SceneInfo());
    }
    
    /**
     * Video helpers built with setMustBe(true) skip the controller and depend only on provider
     * readiness.
     */
    public static boolean showVideoMustBe(Context context, AdEventListener<AdInfo> listener) {
        return showVideo(context, new SceneInfo.Builder().setMustBe(true).build(), listener);
    }
    
    public static boolean showVideoMustBeWithCallback(Context context, VideoCallback<AdInfo> callback) {
        return showVideoWithCallback(context, new SceneInfo.Builder().setMustBe(true).build(), callback);
    }
    
    /**
     * A null adId is passed on to the builder unchanged.
     */
    public static boolean showVideoForAd(Context context, @Nullable String adId, AdEventListener<AdInfo> listener) {
        return showVideo(context, new SceneInfo.Builder().setMustBe(true).setAdId(adId).build(), listener);
    }
    
    public static boolean showVideoForAdWithCallback(Context context, @Nullable String adId, VideoCallback<AdInfo> callback) {
        return showVideoWithCallback(context, new SceneInfo.Builder().setMustBe(true).setAdId(adId).build(), callback);
    }
    
    /**
     * The lifecycle hooks forward to whichever provider is current, so they should be wired after
     * init has chosen the adapter.
     */
    public static void onCreate(Activity activity) {
        adProvider.onCreate(activity);
    }
    
    public static void onDestroy(Activity activity) {
        adProvider.onDestroy(activity);
    }
    
    public static void onPause(Activity activity) {
        adProvider.onPause(activity);
    }
    
    public static void onResume(Activity activity) {
        adProvider.onResume(activity);
    }
    
    /**
     * Adapts a VideoCallback to the listener showVideo expects: only onAdClose is forwarded with
     * its success flag, and the other callbacks are dropped.
     */
    public static boolean showVideoWithCallback(Context context, @NonNull SceneInfo sceneInfo, VideoCallback<AdInfo> callback) {
        return showVideo(context, sceneInfo, new AdEventListener<AdInfo>() {
            @Override
            public void onAdError(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            @Override
            public void onAdClose(@NonNull AdInfo ad, boolean successful) {
                if (callback != null) {
                    callback.onResult(ad, successful);
                }
                
            }
            
            @Override
            public void onAdShowFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
            
            @Override
            public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String msg) {
            }
        });
    }
    
    public static boolean canShowInterstitial(Context context) {
        return canShowInterstitial(context, new SceneInfo());
    }
    
    /**
     * Checks readiness only, with no controller gate; for example, "banner" returns hasBanner and
     * "native" falls through to false. A null type throws NullPointerException from the string
     * switch.
     */
    public static boolean canShowByType(Context context, String type) {
        switch (type) {
            case "banner":
                return hasBanner(context);
            case "video":
                return hasVideo(context);
            case "interstitial_video":
                return hasInterstitialVideo(context);
            case "interstitial":
                return hasInterstitial(context);
        }
        // Reached for any string outside the four cases, including splash and native types.
        return false;
    }
    
    public static int getAdCount(Context context) {
        return adProvider.getVersion(context);
    }
    
    public static AdSettings getSettings() {
        return settings;
    }
    
    /**
     * Needs a public no-arg constructor; a class-not-found, access or instantiation failure prints
     * a stack trace and returns null.
     */
    @Nullable
    public static AdAdapter<AdInfo> createAdapter(String fullClass) {
        try {
            // Class.forName also runs the class's static initialisers, so loading the adapter can
            // have side effects before any instance exists.
            Class<?> cls = Class.forName(fullClass);
            return (AdAdapter<AdInfo>) cls.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Registered in init as the global listener. For each callback it logs in debug builds,
     * reports an analytics event when the global switch and, for most events, a per-event flag
     * allow it, and on show and close also notifies the controller.
     */
    public static class AdEventReporter implements AdEventListener<AdInfo> {
        /**
         * The scene id and ad id are added only when the ad carries a scene; type, platform, unit
         * code, mediation name and revenue are always set.
         */
        private void reportEvent(String eventId, AdInfo ad) {
            // 收集事件上报数据
            EventParams.Builder builder = new EventParams.Builder();
            SceneInfo sceneInfo = ad.getSceneInfo();
            // Provider-created ads may lack a scene, so this check keeps reporting from throwing
            // on them.
            if (sceneInfo != null) {
                builder.with(EventKeys.AdKeys.SCENE_ID, sceneInfo.getSceneId());
                builder.with(EventKeys.AdKeys.AD_ID, sceneInfo.getAdId());
            }
            builder.with(EventKeys.AdKeys.AD_TYPE, ad.getType());
            builder.with(EventKeys.AdKeys.AD_PROVIDER, ad.getPlatform());
            builder.with(EventKeys.AdKeys.AD_UNIT, ad.getCode());
            builder.with(EventKeys.AdKeys.AD_MEDIATION, AppDebugConfig.getMediationName());
            builder.with(EventKeys.AdKeys.REVENUE, ad.getRevenuePrice());
            EventSender.sendAd(eventId, builder.params);
        }
        
        /**
         * The log line names the current provider rather than the provider that produced this ad,
         * which can differ from ad.getPlatform().
         */
        @Override
        public void onAdLoadStart(@NonNull AdInfo ad) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.i("【onAdLoadStart】" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform());
            }
            if (AppEnv.isEventReportEnabled() && AdManager.getEventConfig().get().onAdLoadStart) {
                reportEvent("ad_load_start", ad);
            }
        }
        
        @Override
        public void onAdLoadFail(@NonNull AdInfo ad, @Nullable String errMsg) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.e("【onAdLoadFail】" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform() +
                                           "\n" + errMsg);
            }
            if (AppEnv.isEventReportEnabled() && AdManager.getEventConfig().get().onAdLoadFail) {
                reportEvent("ad_load_fail", ad);
            }
        }
        
        @Override
        public void onAdLoad(@NonNull AdInfo ad) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.i("" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform());
            }
            if (AppEnv.isEventReportEnabled() && AdManager.getEventConfig().get().onAdLoad) {
                reportEvent("ad_load", ad);
            }
        }
        
        @Override
        public void onAdShow(@NonNull AdInfo ad) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.i("" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform() +
                                           ",code=" + ad.getCode());
            }
            // Show, click and revenue events depend only on the global switch; no per-event flag
            // can turn them off.
            if (AppEnv.isEventReportEnabled()) {
                reportEvent("ad_show", ad);
            }
            // The controller hears about every show, including ones the gate bypassed for must-be
            // scenes.
            IAdController controller = AdManager.getController();
            if (controller != null) {
                controller.onAdShow(ad);
            }
        }
        
        @Override
        public void onAdShowFail(@NonNull AdInfo ad, @Nullable String errMsg) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.e("【onAdShowFail】" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform() +
                                           "\n" + errMsg);
            }
            // Show failures and plain errors share the "ad_error" id and the onAdError flag, so
            // the events cannot tell them apart.
            if (AppEnv.isEventReportEnabled() && AdManager.getEventConfig().get().onAdError) {
                reportEvent("ad_error", ad);
            }
        }
        
        @Override
        public void onAdClick(@NonNull AdInfo ad) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.i("" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform());
            }
            if (AppEnv.isEventReportEnabled()) {
                reportEvent("ad_click", ad);
            }
        }
        
        @Override
        public void onAdRevenuePaid(@NonNull AdInfo ad) {
            if (AppEnv.isEventReportEnabled()) {
                reportEvent("ad_revenue", ad);
            }
        }
        
        /**
         * Fires alongside the other failure callbacks, depending on the provider, so one failure
         * may yield more than one "ad_error" event.
         */
        @Override
        public void onAdError(@NonNull AdInfo ad, @Nullable String errMsg) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.e("" + AdManager.getAdProvider().getPlatformName() +
                                           ":type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform() +
                                           "\n" + errMsg);
            }
            if (AppEnv.isEventReportEnabled() && AdManager.getEventConfig().get().onAdError) {
                reportEvent("ad_error", ad);
            }
        }
        
        @Override
        public void onAdClose(@NonNull AdInfo ad, boolean successful) {
            if (AppDebugConfig.isDebug()) {
                AdLogger.i("" + AdManager.getAdProvider().getPlatformName() +
                                           ":" + successful +
                                           ",type=" + ad.getType() +
                                           ",platform=" + ad.getPlatform());
            }
            // Closes of "video" ads are never reported here; other types report under an id chosen
            // by the success flag.
            if (AppEnv.isEventReportEnabled() && !"video".equals(ad.getType())) {
                // An unsuccessful close, for example an interstitial dismissed with successful
                // false, reports "ad_cancel".
                reportEvent(successful ? "" : "ad_cancel", ad);
            }
            IAdController controller = AdManager.getController();
            if (controller != null) {
                controller.onAdClose(ad);
                // The banner is torn down only when there is a controller and it allows it;
                // without a controller, banner closes leave it in place.
                if ("banner".equals(ad.getType()) && controller.canCloseBanner()) {
                    hideBanner(AppDebugConfig.getContext());
                }
            }
        }
    }
    
}
