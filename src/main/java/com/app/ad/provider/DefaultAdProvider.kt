/*
 * Implements every AdAdapter member as a no-op or a negative answer. All readiness checks and show
 * or request calls return false, listeners are not kept, and wrapContext returns the context it
 * was given. Only initSdk and requestAd produce anything a caller can observe.
 */
package com.app.ad.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import app.ad.facade.AdEventListener
import app.ad.facade.AdLoadCallback
import app.event.EventKeys
import app.event.EventParams
import app.event.EventSender
import com.app.ad.info.AdConfig
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo

/**
 * The provider while no ad platform is configured: it has no ads, and its start reports
 * onInitFail for sdk "ad" (posted, so that screens registered after App.onCreate hear it).
 */
class DefaultAdProvider : AdAdapter<AdInfo> {

    override val platformName: String
        get() = "Default"

    override fun getAdConfig(): AdConfig = AdConfig()

    override fun getVersion(context: Context): Int = 0

    override fun setMuted(muted: Boolean) {}

    override fun initSdk(app: Application) {
        // Posting defers the event to a later turn of the main loop, so initSdk returns before any
        // receiver hears of the failure.
        Handler(Looper.getMainLooper()).post {
            // The event carries sdk = AD and a short text as its object.
            EventSender.sendWithListener("sys.sdk", "onInitFail", EventParams()
                .put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.AD)
                .put(EventKeys.SdkKeys.OBJ_KEY, "no ad adapter"))
        }
    }

    override fun onStatusChanged(event: String?) {}

    /**
     * Stays false, since a failed start is the only outcome here.
     */
    override fun isSdkInitialized(): Boolean = false

    override fun wrapContext(context: Context?, activity: Activity?): Context? = context

    /**
     * Nothing is stored, so adding, removing and clearing listeners have no effect, and no
     * AdEventListener is ever called.
     */
    override fun addListener(listener: AdEventListener<AdInfo>) {}

    override fun removeListener(listener: AdEventListener<AdInfo>) {}

    override fun clearListeners() {}

    override fun onCreate(activity: Activity) {}

    override fun onDestroy(activity: Activity) {}

    override fun checkVideoReady(context: Context): Boolean = false

    override fun checkInterstitialReady(context: Context): Boolean = false

    override fun checkInterstitialVideoReady(context: Context): Boolean = false

    override fun checkBannerReady(context: Context): Boolean = false

    override fun checkSplashReady(context: Context): Boolean = false

    override fun isAdReady(context: Context, adType: String): Boolean = false

    override fun requestAd(context: Context, adType: String, callback: AdLoadCallback?) {
        // The callback, when given, is answered synchronously with false, unlike initSdk's posted
        // event.
        callback?.callback(false)
    }

    override fun destroyBanner(context: Context) {}

    /**
     * Returns false without touching viewGroup or listener.
     */
    override fun showSplashAd(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean = false

    override fun showBannerAd(context: Context, viewGroup: ViewGroup?, sceneInfo: SceneInfo): Boolean = false

    /**
     * Video and both interstitial requests are refused the same way, and their listeners are never
     * called.
     */
    override fun requestVideo(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean = false

    override fun requestInterstitial(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean = false

    override fun requestInterstitialVideo(context: Context, sceneInfo: SceneInfo, listener: AdEventListener<AdInfo>): Boolean = false

    override fun showAd(context: Context, sceneInfo: SceneInfo) {}

    override fun showBanner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean = false
}
