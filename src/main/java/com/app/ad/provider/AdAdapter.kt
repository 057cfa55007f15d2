/*
 * Implemented once per platform; T is the type of ad info its listeners receive. onCreate and
 * onDestroy must be implemented, while onPause and onResume default to doing nothing. Readiness is
 * asked through the check methods or isAdReady, and requestAd loads by type with an optional
 * callback. Each show and request method takes the SceneInfo it serves and returns a Boolean.
 * Splash, video and the two interstitials also take an AdEventListener for that one ad, while
 * banner and native do not.
 */
package com.app.ad.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup
import app.ad.facade.AdEventListener
import app.ad.facade.AdLoadCallback
import com.app.ad.info.AdConfig
import com.app.ad.info.SceneInfo

/**
 * One ad platform behind AdManager: it starts its SDK, loads and shows each ad type, and reports
 * ad events to its listeners.
 */
interface AdAdapter<T> {

    val platformName: String

    fun getAdConfig(): AdConfig

    fun getVersion(context: Context): Int

    fun setMuted(muted: Boolean)

    /**
     * Starts the SDK; the result goes out as a "sys.sdk" event (onInitSuccess / onInitFail) with
     * sdk = "ad".
     */
    fun initSdk(app: Application)

    fun onStatusChanged(event: String?)

    fun isSdkInitialized(): Boolean

    fun wrapContext(context: Context?, activity: Activity?): Context?

    fun addListener(listener: AdEventListener<T>)

    fun removeListener(listener: AdEventListener<T>)

    fun clearListeners()

    fun onCreate(activity: Activity)

    fun onDestroy(activity: Activity)

    /**
     * Empty defaults, so an adapter without pause or resume handling need not override them.
     */
    fun onPause(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun checkVideoReady(context: Context): Boolean

    fun checkInterstitialReady(context: Context): Boolean

    fun checkInterstitialVideoReady(context: Context): Boolean

    fun checkBannerReady(context: Context): Boolean

    fun checkSplashReady(context: Context): Boolean

    fun isAdReady(context: Context, adType: String): Boolean

    /**
     * callback may be null. DefaultAdProvider answers it with false straight away.
     */
    fun requestAd(context: Context, adType: String, callback: AdLoadCallback?)

    fun destroyBanner(context: Context)

    /**
     * Splash is the only show call that requires a non-null view group; showBannerAd and
     * showNativeAd accept null.
     */
    fun showSplashAd(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo, listener: AdEventListener<T>): Boolean

    fun showBannerAd(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean

    /**
     * No adapter here shows native ads.
     */
    fun showNativeAd(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean = false

    fun requestVideo(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<T>): Boolean

    fun requestInterstitial(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<T>): Boolean

    fun requestInterstitialVideo(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<T>): Boolean

    fun showAd(context: Context, sceneInfo: SceneInfo)

    fun showBanner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean
}
