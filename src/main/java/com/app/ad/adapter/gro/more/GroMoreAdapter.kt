/*
 * Connects the TTAdSdk mediation SDK to the app's BaseAdAdapter contract for splash, banner,
 * full-screen and rewarded video ads. Ad slot parameters come from the shared ad config JSON or
 * from a GroMoreAdConfig passed in, and initSdk sets up the SDK that every load reaches through
 * TTAdSdk.getAdManager(). Loading and showing are split. startLoading, loadBanner and loadSplash
 * send requests, and the inner listener classes either store the result in one of three single-ad
 * fields or render it straight into a container from the base class. loadVideo and
 * loadInterstitial later show a stored ad and clear its field. Load, show, click, finish and
 * failure events go to the base class's event dispatcher, each tagged with an AdInfo from
 * buildAdInfo.
 */
package com.app.ad.adapter.gro.more

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.app.ad.adapter.BaseAdAdapter
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.AdConfigManager
import com.app.core.tools.GsonCache
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.google.gson.reflect.TypeToken

import app.ad.facade.AdEventListener

import app.config.AppDebugConfig

import util.AdLogger
import util.ClickThrottle

import tracking.ActivityTracker

import org.json.JSONException
import org.json.JSONObject

class GroMoreAdapter : BaseAdAdapter {

    /**
     * Fixed at construction. It is the parsed "groMore" section, the defaults, or the caller's
     * instance, and getParameter is called on it to find each ad slot's parameters.
     */
    private val config: GroMoreAdConfig

    /**
     * Each field holds at most one loaded ad per format. A newer banner load destroys and replaces
     * this one, and the two video fields are overwritten by the load callbacks and cleared once
     * the ad is shown.
     */
    private var bannerAd: TTNativeExpressAd? = null
    private var rewardVideoAd: TTRewardVideoAd? = null
    private var fullScreenVideoAd: TTFullScreenVideoAd? = null

    constructor() : super() {
        // Reads the "groMore" section of the shared ad config, falling back to defaults
        val root = AdConfigManager.configJson
        // Stays null when the section is missing, fails to parse, or fails check(), and null
        // selects the defaults below.
        var loaded: AdConfig? = null
        val json = root?.optJSONObject("groMore")
        if (json != null) {
            try {
                // Parsed through the concrete GroMoreAdConfig type token, so the cast below
                // succeeds. check() runs inside the try, so an exception it throws also falls back
                // to defaults.
                val parsed: AdConfig? = GsonCache.getGson()
                    .fromJson(json.toString(), object : TypeToken<GroMoreAdConfig>() {}.type)
                parsed?.check()
                loaded = parsed
            } catch (e: Exception) {
                AdLogger.exception("getConfig Fail: 'demo_ad_config.json'", e)
            }
        }
        config = (loaded as GroMoreAdConfig?) ?: GroMoreAdConfig()
    }

    /**
     * Uses the given config as is, without calling check() on it.
     */
    constructor(adConfig: GroMoreAdConfig) : super() {
        config = adConfig
    }

    override fun getAdConfig(): AdConfig {
        return config
    }

    override val platformName: String
        get() = "GroMore"

    /**
     * Always reports 0; no version is read from the SDK.
     */
    override fun getVersion(context: Context): Int {
        return 0
    }

    override fun setMuted(muted: Boolean) {}

    override fun initSdk(app: Application) {
        val customLocalConfig = config.customLocalConfig
        if (customLocalConfig != null) {
            // Only checks that the local config is well-formed JSON
            try {
                JSONObject(customLocalConfig)
            } catch (e: JSONException) {
            }
        }

        // The builder turns on mediation and follows AppDebugConfig.isDebug(). The custom
        // controller from createCustomController is attached before build().
        val configBuilder = TTAdConfig.Builder()
            .appId(config.appId)
            .useMediation(true)
            .debug(AppDebugConfig.isDebug())
        configBuilder.customController(createCustomController())

        // The init outcome reaches the base class's SDK init listener asynchronously, and a
        // failure is reported as text such as code=<n>,msg=<text>.
        TTAdSdk.init(app, configBuilder.build(), object : TTAdSdk.InitCallback {
            override fun fail(code: Int, msg: String?) {
                getSdkInitListener().onFail("code=$code,msg=$msg")
            }

            override fun success() {
                getSdkInitListener().onSuccess()
            }
        })
    }

    /**
     * Starts background loads for the video formats only, using the top activity; banner and
     * splash loads go through loadBanner and loadSplash. Returns true whenever a parameter exists
     * for adType, even if the load helper then returns early for lack of an activity. Returns
     * false for other types or a missing parameter.
     */
    override fun startLoading(context: Context, adType: String): Boolean {
        val activity = ActivityTracker.getTopActivity()
        when (adType) {
            "interstitial_video", "interstitial" -> {
                val param = config.getParameter(adType)
                if (param != null) {
                    loadInterstitialVideoAd(activity, param)
                    return true
                }
            }
            "video" -> {
                val param = config.getParameter(adType)
                if (param != null) {
                    loadRewardVideoAd(activity, param)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The result arrives in FullScreenLoadListener. onAdLoadStart fires after the request is
     * issued, and not at all when activity is null.
     */
    private fun loadInterstitialVideoAd(activity: Activity?, adParam: AdConfig.AdParameter) {
        if (activity == null) return
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(
            AdSlot.Builder()
                .setCodeId(adParam.adId)
                .setOrientation(getOrientation(activity))
                .build(),
            FullScreenLoadListener(adParam)
        )
        this.callWithListener { listener -> listener.onAdLoadStart(buildAdInfo(adParam)) }
    }

    private fun loadSplashAd(activity: Activity?, adParam: AdConfig.AdParameter) {
        if (activity == null) return
        // The timeout passed is config.splashTimeOut multiplied by 1000, so a value of 3 gives
        // 3000. The accepted image size is the full screen.
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(
            AdSlot.Builder()
                .setCodeId(adParam.adId)
                .setImageAcceptedSize(ClickThrottle.screenWidth(), ClickThrottle.screenHeight())
                .build(),
            SplashLoadListener(adParam),
            config.splashTimeOut * 1000
        )
        this.callWithListener { listener -> listener.onAdLoadStart(buildAdInfo(adParam)) }
    }

    /**
     * Same pattern as the full-screen load; RewardLoadListener stores the result in rewardVideoAd.
     */
    private fun loadRewardVideoAd(activity: Activity?, adParam: AdConfig.AdParameter) {
        if (activity == null) return
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            AdSlot.Builder()
                .setCodeId(adParam.adId)
                .setOrientation(getOrientation(activity))
                .build(),
            RewardLoadListener(adParam)
        )
        this.callWithListener { listener -> listener.onAdLoadStart(buildAdInfo(adParam)) }
    }

    /**
     * Maps only an exact SCREEN_ORIENTATION_LANDSCAPE request to 2. Portrait, unspecified, sensor
     * and reverse landscape all map to 1.
     */
    private fun getOrientation(activity: Activity): Int {
        return if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) 2 else 1
    }

    /**
     * Hands block the base class's event dispatcher, which receives every event this adapter
     * reports.
     */
    private fun callWithListener(block: (AdEventListener<AdInfo>) -> Unit) {
        block(this.getAdEventDispatcher())
    }

    /**
     * Always true, since no splash ad is stored in advance; a loaded splash is rendered directly
     * by SplashLoadListener.
     */
    override fun isSplashReady(context: Context): Boolean {
        return true
    }

    /**
     * Only checks that a container is given and that context is an Activity. The ad is shown later
     * into getSplashContainer() by SplashLoadListener, not into splashContainer. Returns true once
     * the request is issued, and false if no "splash" parameter exists.
     */
    override fun loadSplash(context: Context, splashContainer: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        if (splashContainer == null) return false
        val activity = context as? Activity ?: return false
        val param = config.getParameter("splash") ?: return false
        loadSplashAd(activity, param)
        return true
    }

    override fun isBannerReady(context: Context): Boolean {
        return true
    }

    /**
     * Reuses a stored banner if its view can be bound into bannerContainer, and returns true.
     * Otherwise it destroys the old ad, starts a new load and returns false, because nothing is on
     * screen yet. The load listener binds the new banner into getBannerContainer() when it
     * arrives.
     */
    override fun loadBanner(context: Context, bannerContainer: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        if (bannerContainer == null) return false
        val activity = ActivityTracker.getCurrentActivity() ?: return false
        val param = config.getParameter("banner") ?: return false
        val ad = bannerAd
        if (ad != null) {
            if (bindBannerView(ad, param, bannerContainer)) {
                return true
            }
            // A stored ad without a view is destroyed and dropped so the load below replaces it.
            bannerAd?.destroy()
            bannerAd = null
        }
        loadBannerAd(activity, param)
        return false
    }

    private fun loadBannerAd(activity: Activity?, adParam: AdConfig.AdParameter) {
        // Skipped unless the base class already has a banner container, since the ad is bound into
        // that container when it arrives.
        if (activity == null || this.getBannerContainer() == null) return
        val param = adParam.param
        // The height is the parameter's banner_height value in dp, default 90, converted by
        // ClickThrottle.dp2px. The width is the full screen width.
        val bannerHeight = param.getParameterInt(PARAM_KEY_BANNER_HEIGHT, 90)
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(
            AdSlot.Builder()
                .setCodeId(adParam.adId)
                .setImageAcceptedSize(ClickThrottle.screenWidth(), ClickThrottle.dp2px(bannerHeight))
                .build(),
            NativeExpressLoadListener(adParam)
        )
        this.callWithListener { listener -> listener.onAdLoadStart(buildAdInfo(adParam)) }
    }

    /**
     * Attaches the interaction listener on every bind so events carry this adParam. Returns false
     * while the SDK has no express view, which makes loadBanner reload.
     */
    private fun bindBannerView(ad: TTNativeExpressAd, adParam: AdConfig.AdParameter, container: ViewGroup): Boolean {
        ad.setExpressInteractionListener(ExpressInteractionListener(adParam))
        val view = ad.expressAdView
        if (view != null) {
            (view.parent as? ViewGroup)?.removeView(view)
            container.removeAllViews()
            container.addView(view)
            return true
        }
        return false
    }

    override fun detachBanner(context: Context, bannerContainer: ViewGroup?) {}

    /**
     * True from the moment either reward load callback stores an ad until loadVideo shows it.
     */
    override fun isVideoReady(context: Context): Boolean {
        return rewardVideoAd != null
    }

    /**
     * Shows the stored rewarded ad once and clears the field, so a second call returns false until
     * another ad is stored. If no "video" parameter exists it still returns true, nothing is
     * shown, and the ad stays stored.
     */
    override fun loadVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        if (!isVideoReady(context)) return false
        val activity = ActivityTracker.getCurrentActivity() ?: return false
        val param = config.getParameter("video")
        if (param != null) {
            rewardVideoAd?.setRewardAdInteractionListener(RewardInteractionListener(param))
            rewardVideoAd?.showRewardVideoAd(activity)
            rewardVideoAd = null
        }
        return true
    }

    /**
     * Reads the same field as isInterstitialReady, so an ad loaded under either interstitial key
     * makes both report ready.
     */
    override fun isInterstitialVideoReady(context: Context): Boolean {
        return fullScreenVideoAd != null
    }

    /**
     * Never loads or shows anything; it only logs and returns false.
     */
    override fun loadInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean {
        AdLogger.debug("已弃用，使用showInterstitial即可")
        return false
    }

    override fun isInterstitialReady(context: Context): Boolean {
        return fullScreenVideoAd != null
    }

    /**
     * Shows whichever full-screen ad is stored, whether it was loaded for "interstitial" or
     * "interstitial_video", and reports its events with the "interstitial" parameter. The field is
     * then cleared so the ad is shown once.
     */
    override fun loadInterstitial(context: Context, sceneInfo: SceneInfo): Boolean {
        if (!isInterstitialReady(context)) return false
        val activity = ActivityTracker.getCurrentActivity() ?: return false
        val param = config.getParameter("interstitial") ?: return false
        fullScreenVideoAd?.setFullScreenVideoAdInteractionListener(FullScreenInteractionListener(param))
        fullScreenVideoAd?.showFullScreenVideoAd(activity)
        fullScreenVideoAd = null
        return true
    }

    override fun showBannerView(context: Context, bannerContainer: ViewGroup?, sceneInfo: SceneInfo): Boolean {
        return false
    }

    override fun onStatusChanged(status: String?) {}

    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
    }

    override fun onDestroy(activity: Activity) { super.onDestroy(activity) }

    override fun doShowAd(context: Context, sceneInfo: SceneInfo) {}

    private inner class NativeExpressLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.NativeExpressAdListener {
        override fun onError(code: Int, msg: String?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoadFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=$code,msg=$msg")
        }

        /**
         * Keeps only the first ad of the list, and a null or empty list reports nothing. The
         * previous banner is destroyed before it is replaced, and onAdLoad fires before the bind
         * attempt.
         */
        override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
            if (ads != null && ads.isNotEmpty()) {
                this@GroMoreAdapter.bannerAd?.destroy()
                this@GroMoreAdapter.bannerAd = ads.first()
                val ad = this@GroMoreAdapter.bannerAd
                this@GroMoreAdapter.getAdEventDispatcher().onAdLoad(this@GroMoreAdapter.buildAdInfo(adParameter))
                val container = this@GroMoreAdapter.getBannerContainer()
                if (container != null) {
                    this@GroMoreAdapter.bindBannerView(ad!!, adParameter, container)
                }
            }
        }
    }

    private inner class ExpressInteractionListener(private val adParameter: AdConfig.AdParameter) : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdClick(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onAdShow(view: View?, type: Int) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdShow(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdShowFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=$code,msg=$msg")
        }

        /**
         * Render success reports nothing, because onAdShow already covers the show event.
         */
        override fun onRenderSuccess(view: View?, width: Float, height: Float) {}
    }

    /**
     * Both the load and cached callbacks store the ad, but only the cached one reports onAdLoad.
     * isInterstitialReady can therefore turn true before the load event is dispatched.
     */
    private inner class FullScreenLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.FullScreenVideoAdListener {

        override fun onError(code: Int, msg: String?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoadFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=$code,msg=$msg")
        }

        override fun onFullScreenVideoCached() {}

        override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
            if (ad != null) {
                this@GroMoreAdapter.fullScreenVideoAd = ad
            }
            // Dispatched even when ad is null; in that case an earlier stored ad is kept.
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoad(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            if (ad != null) {
                this@GroMoreAdapter.fullScreenVideoAd = ad
            }
        }
    }

    private inner class FullScreenInteractionListener(private val adParameter: AdConfig.AdParameter) : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        /**
         * Reset on each show and on skip, and set when playback completes. Its value at close
         * becomes the finish flag: watching to the end gives true, skipping gives false.
         */
        private var videoCompleted = false

        override fun onAdClose() {
            this@GroMoreAdapter.getAdEventDispatcher().onAdFinish(this@GroMoreAdapter.buildAdInfo(adParameter), videoCompleted)
        }

        override fun onAdShow() {
            videoCompleted = false
            this@GroMoreAdapter.getAdEventDispatcher().onAdShow(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onAdVideoBarClick() {
            this@GroMoreAdapter.getAdEventDispatcher().onAdClick(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onVideoComplete() {
            videoCompleted = true
        }

        override fun onSkippedVideo() {
            videoCompleted = false
        }
    }

    /**
     * Mirrors FullScreenLoadListener. Both callbacks store the ad, but only the cached one reports
     * onAdLoad.
     */
    private inner class RewardLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.RewardVideoAdListener {

        override fun onError(code: Int, msg: String?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoadFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=$code,msg=$msg")
        }

        override fun onRewardVideoCached() {}

        override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            if (ad != null) {
                this@GroMoreAdapter.rewardVideoAd = ad
            }
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoad(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
            if (ad != null) {
                this@GroMoreAdapter.rewardVideoAd = ad
            }
        }
    }

    private inner class RewardInteractionListener(private val adParameter: AdConfig.AdParameter) : TTRewardVideoAd.RewardAdInteractionListener {
        /**
         * Becomes true only when onRewardArrived reports verified; onRewardVerify is ignored. It
         * is reset on show and passed to onAdFinish at close as the reward outcome.
         */
        private var rewardVerified = false

        override fun onAdShow() {
            rewardVerified = false
            this@GroMoreAdapter.getAdEventDispatcher().onAdShow(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onAdVideoBarClick() {
            this@GroMoreAdapter.getAdEventDispatcher().onAdClick(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onAdClose() {
            // Clearing the field at close also drops any ad that finished loading while this one
            // was on screen.
            this@GroMoreAdapter.rewardVideoAd = null
            this@GroMoreAdapter.getAdEventDispatcher().onAdFinish(this@GroMoreAdapter.buildAdInfo(adParameter), rewardVerified)
        }

        override fun onVideoError() {
            this@GroMoreAdapter.getAdEventDispatcher().onAdShowFail(this@GroMoreAdapter.buildAdInfo(adParameter), "error")
        }

        override fun onRewardVerify(verified: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {}

        override fun onRewardArrived(verified: Boolean, rewardType: Int, rewardBundle: Bundle?) {
            if (verified) {
                rewardVerified = true
            }
        }

        override fun onSkippedVideo() {}

        override fun onVideoComplete() {}
    }

    /**
     * Load success is ignored. onAdLoad is reported only after rendering succeeds, and the ad is
     * then shown into the base class's splash container if one exists.
     */
    private inner class SplashLoadListener(private val adParameter: AdConfig.AdParameter) : TTAdNative.CSJSplashAdListener {

        override fun onSplashLoadSuccess() {}

        override fun onSplashLoadFail(error: CSJAdError?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoadFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=${error?.code},msg=${error?.msg}")
        }

        override fun onSplashRenderSuccess(splashAd: CSJSplashAd?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdLoad(this@GroMoreAdapter.buildAdInfo(adParameter))
            if (splashAd != null) {
                val container = this@GroMoreAdapter.getSplashContainer()
                if (container != null) {
                    splashAd.setSplashAdListener(SplashInteractionListener(adParameter))
                    splashAd.showSplashView(container)
                }
            }
        }

        /**
         * A render failure is reported as a show failure, while onSplashLoadFail reports a load
         * failure. A null error yields code=null,msg=null.
         */
        override fun onSplashRenderFail(splashAd: CSJSplashAd?, error: CSJAdError?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdShowFail(this@GroMoreAdapter.buildAdInfo(adParameter), "code=${error?.code},msg=${error?.msg}")
        }
    }

    private inner class SplashInteractionListener(private val adParameter: AdConfig.AdParameter) : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(splashAd: CSJSplashAd?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdShow(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        override fun onSplashAdClick(splashAd: CSJSplashAd?) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdClick(this@GroMoreAdapter.buildAdInfo(adParameter))
        }

        /**
         * Close always reports a finished splash with true, whatever the close type. It then
         * destroys the ad's mediation manager if the ad has one.
         */
        override fun onSplashAdClose(splashAd: CSJSplashAd?, type: Int) {
            this@GroMoreAdapter.getAdEventDispatcher().onAdFinish(this@GroMoreAdapter.buildAdInfo(adParameter), true)
            if (splashAd?.mediationManager != null) {
                splashAd.mediationManager.destroy()
            }
        }
    }

    private fun logInfo(msg: String) {
        AdLogger.info("GroMore", msg)
    }

    private fun logError(msg: String) {
        AdLogger.error("GroMore", msg)
    }

    /**
     * An anonymous subclass with no overrides, so every TTCustomController setting keeps its
     * default.
     */
    fun createCustomController(): TTCustomController {
        return object : TTCustomController() {}
    }

    /**
     * Returns an empty AdInfo for a null parameter. Otherwise it fills in code, type and the same
     * platform string that platformName returns.
     */
    private fun buildAdInfo(adParam: AdConfig.AdParameter?): AdInfo {
        val info = AdInfo()
        if (adParam == null) return info
        info.code = adParam.adId
        info.type = adParam.adType
        info.platform = "GroMore"
        return info
    }

    private fun getActivityByTag(tag: String): Activity? {
        return ActivityTracker.getActivityByTag(tag)
    }

    private fun getTopActivity(): Activity? {
        return ActivityTracker.getTopActivity()
    }

    private fun getActivityKey(activity: Activity): String {
        return activity.hashCode().toString()
    }

    private fun getCurrentActivity(): Activity? {
        return ActivityTracker.getCurrentActivity()
    }

    /**
     * Keys into an ad parameter's param values. PARAM_KEY_BANNER_HEIGHT sets the banner slot
     * height in dp, with 90 as the default.
     */
    companion object {
        const val PARAM_KEY_BANNER_HEIGHT = "banner_height"
        const val PARAM_KEY_BANNER_WIDTH = "banner_width"
        const val PARAM_KEY_INTERSTITIAL_HEIGHT = "interstitial_height"
        const val PARAM_KEY_INTERSTITIAL_WIDTH = "interstitial_width"
    }
}
