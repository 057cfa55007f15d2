/*
 * Wraps an ad SDK's loading and showing, which subclasses supply through the abstract hooks, with
 * shared bookkeeping: readiness checks, duplicate-load suppression, load timeouts, per-screen view
 * containers, listener fan-out and automatic preloading. requestAd records the type as loading,
 * stores its callback, asks the subclass to start and posts a main-thread timeout. SDK events
 * reach AdEventDispatcher, which updates the per-type loaded flag, clears the timeout, loading
 * entry and callback, and schedules a new preload after a failure, dismiss or finish.
 * TempLifeContainer entries keyed by the bare type (full-screen ads) or "type_activityKey"
 * (banner, splash) link each event to its scene info and per-request listener. Preloading runs
 * only once both onCreate and SdkInitListener.onSuccess have happened.
 */
package com.app.ad.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.annotation.CallSuper
import annotations.AdType
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.ad.manager.TempLifeContainer
import com.app.ad.provider.AdAdapter
import app.event.EventKeys
import app.event.EventParams
import app.event.EventSender
import app.ad.facade.AdEventListener
import app.ad.facade.AdLoadCallback
import app.ad.facade.AdManager
import app.ad.facade.SdkInitCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import util.AdLogger
import tracking.ActivityTracker
import com.app.ad.load.AdLoadManager

/**
 * Subclasses implement the SDK-specific hooks at the end of the class, and any override of
 * onCreate must call super, because that call sets the activity flag that preloading waits for.
 */
abstract class BaseAdAdapter : AdAdapter<AdInfo> {
    // 广告事件监听器
    private val adListener = AdEventDispatcher()
    // 添加监听器列表（使用 CopyOnWriteArrayList 实现线程安全）
    private val listeners: CopyOnWriteArrayList<AdEventListener<AdInfo>> = CopyOnWriteArrayList()
    // 正在加载的广告类型列表
    private val loadingAdTypes: MutableList<String> = mutableListOf()
    // 广告加载回调映射表（key: 广告类型，value: 回调）
    private val loadCallbacks: MutableMap<String, AdLoadCallback> = mutableMapOf()
    // SDK 初始化监听器
    private val initListener = SdkInitListener()
    // SDK是否初始化完成
    private var sdkInitialized = AtomicBoolean(false)
    // 是否初始化了Activity
    private var activityCreated = AtomicBoolean(false)

    /**
     * 获取 SDK 初始化监听器
     */
    fun getSdkInitListener(): SdkInitListener = initListener

    /**
     * 获取广告事件监听器
     */
    fun getAdEventDispatcher(): AdEventDispatcher = adListener

    /**
     * 获取当前活跃界面 Banner 容器
     */
    fun getBannerContainer(): ViewGroup? =
        ActivityTracker.currentActivity()?.let {
            // Returns null when there is no current Activity or no banner container was registered
            // for it; a null activity key still builds a key, "banner_null", because the string
            // template prints null.
            TempLifeContainer.get(buildContainerKey("banner", ActivityTracker.getActivityKey(it)))?.viewGroup
        }

    /**
     * 获取当前活跃界面 Splash 容器
     */
    fun getSplashContainer(): ViewGroup? =
        ActivityTracker.currentActivity()?.let {
            // Finds the container that showSplashAd registered for the current Activity, using the
            // same key format.
            TempLifeContainer.get(buildContainerKey("splash", ActivityTracker.getActivityKey(it)))?.viewGroup
        }

    /**
     * stateChanged回调
     */
    override fun onStatusChanged(event: String?) {}

    /**
     * 是否可用
     */
    override fun isSdkInitialized(): Boolean = sdkInitialized.get()

    /**
     * 为上下文做包装处理,如为MutableContextWrapper指定Activity
     */
    override fun wrapContext(context: Context?, activity: Activity?): Context? {
        // The default returns the context unchanged and ignores the activity; subclasses override
        // it when the SDK needs a different context.
        return context
    }

    /**
     * 添加监听器（已存在时移到末尾）
     */
    final override fun addListener(listener: AdEventListener<AdInfo>) {
        // Removing first means a listener is never held twice, and re-adding an existing one moves
        // it to the end of the notification order.
        listeners.remove(listener)
        listeners.add(listener)
    }

    /**
     * 移除监听器
     */
    final override fun removeListener(listener: AdEventListener<AdInfo>) {
        listeners.remove(listener)
    }

    /**
     * 清空监听器
     */
    final override fun clearListeners() {
        listeners.clear()
    }

    /**
     * Activity生命周期: Created
     */
    @CallSuper
    override fun onCreate(activity: Activity) {
        // The flag must be set before preloading, or the gate in preloadIfNeeded would reject
        // every type; if the SDK is not initialised yet, these preloads do nothing and run again
        // from SdkInitListener.onSuccess.
        activityCreated.set(true)
        preloadAllTypes()
    }

    /**
     * Activity生命周期: onDestroy
     */
    override fun onDestroy(activity: Activity) {
        // Rebuilds the same keys that showBannerAd and showSplashAd used for this Activity, so
        // both containers are released when the screen goes away.
        val key = ActivityTracker.getActivityKey(activity)
        val bannerKey = buildContainerKey("banner", key)
        val splashKey = buildContainerKey("splash", key)
        TempLifeContainer.destroy(bannerKey)
        TempLifeContainer.destroy(splashKey)
    }



    /**
     * 获取激励视频广告是否可用
     */
    override fun checkVideoReady(context: Context): Boolean {
        // Ready only if the subclass reports the video ready and the dispatcher has seen onAdLoad
        // with no finish or show failure since; otherwise a background preload is scheduled.
        val adType = "video"
        // 第一步：从实现类获取状态
        val isLoaded = isVideoReady(context) && adListener.isLoaded(adType)
        // 第二步：如果广告不可用，触发加载
        if (!isLoaded) {
            preloadIfNeeded(adType)
        }
        return isLoaded
    }

    /**
     * 获取插屏广告是否可用
     */
    override fun checkInterstitialReady(context: Context): Boolean {
        // Same two-part check and preload trigger as checkVideoReady, for the interstitial type.
        val adType = "interstitial"
        val isLoaded = isInterstitialReady(context) && adListener.isLoaded(adType)
        if (!isLoaded) {
            preloadIfNeeded(adType)
        }
        return isLoaded
    }

    /**
     * 获取插屏视频广告是否可用
     */
    override fun checkInterstitialVideoReady(context: Context): Boolean {
        // Same two-part check and preload trigger as checkVideoReady, for the interstitial-video
        // type.
        val adType = "interstitial_video"
        val isLoaded = isInterstitialVideoReady(context) && adListener.isLoaded(adType)
        if (!isLoaded) {
            preloadIfNeeded(adType)
        }
        return isLoaded
    }

    /**
     * 获取Banner广告是否可用
     */
    override fun checkBannerReady(context: Context): Boolean {
        // Banner and splash readiness come only from the subclass, with no dispatcher flag and no
        // preload.
        return isBannerReady(context)
    }

    /**
     * 获取开屏广告是否可用
     */
    override fun checkSplashReady(context: Context): Boolean {
        return isSplashReady(context)
    }

    /**
     * 检查广告是否就绪
     * @param adType 广告类型
     * @return 是否就绪
     */
    override fun isAdReady(context: Context, @AdType adType: String): Boolean {
        // Unknown types, such as "native", give false, so requestAd goes on to startLoading for
        // them.
        return when (adType) {
            "video" -> isVideoReady(context)
            "interstitial" -> isInterstitialReady(context)
            "interstitial_video" -> isInterstitialVideoReady(context)
            "banner" -> isBannerReady(context)
            "splash" -> isSplashReady(context)
            else -> false
        }
    }

    /**
     * 请求广告加载
     */
    override fun requestAd(context: Context, adType: String, callback: AdLoadCallback?) {
        // 1. 检查广告是否已经就绪
        if (isAdReady(context, adType)) {
            // 如果广告已经就绪，直接返回成功
            callback?.callback(true)
            // An already-ready ad is reported as success at once, without starting a load or a
            // timeout.
            return
        }
        // 2. 检查是否正在加载
        if (loadingAdTypes.contains(adType)) {
            // 如果正在加载，直接返回失败
            callback?.callback(false)
            // A second request for a type still loading gets false at once; its callback is not
            // stored, and the first request keeps its callback.
            return
        }
        // 清除该类型之前的超时消息
        timeoutHandler.removeMessages(MSG_WHAT_LOAD_AD_TIME_OUT, normalizeAdType(adType))
        // 3. 注册回调
        if (callback != null) {
            // Stored so handleLoadResult or the timeout can answer it exactly once by removing it.
            loadCallbacks[adType] = callback
        } else {
            // A null callback clears any callback left for this type, so no stale callback fires
            // when this load ends.
            loadCallbacks.remove(adType)
        }
        // 4. 开始加载广告（由子类实现）
        val loadAdResult = startLoading(context, adType)
        // 5. 请求广告失败回调
        if (!loadAdResult) {
            // When the subclass cannot start, the type is not marked loading and no timeout is
            // posted.
            callback?.callback(false)
            return
        }
        // 6. 更新正在加载广告类型
        loadingAdTypes.add(adType)
        // 7. 检测加载广告超时
        val loadMsg = Message().apply {
            // The normalized type string in obj is what handleLoadResult and later requests pass
            // to removeMessages to cancel this timeout.
            what = MSG_WHAT_LOAD_AD_TIME_OUT
            target = timeoutHandler
            obj = normalizeAdType(adType)
        }
        // For example, a setting of 30 gives 30000 ms; multiplying by 1000L makes the delay a
        // Long. On expiry handleTimeoutMessage clears the loading entry and answers false.
        timeoutHandler.sendMessageDelayed(loadMsg, AdManager.settings.loadTimeoutSeconds * 1000L)
    }

    /**
     * 通用预加载逻辑（仅激励视频、插屏、插屏视频）
     */
    private fun preloadIfNeeded(adType: String) {
        // 大开关
        if (!AdManager.isEnabled()) {
            // With the global switch off, nothing is scheduled, whatever the config says.
            return
        }
        // 配置存在性检查
        if (getAdConfig().getParameter(adType) != null &&
            sdkInitialized.get() &&
            activityCreated.get()
        ) {
            // Needs a config entry for the type, an initialised SDK and a created Activity; banner
            // and splash pass the gate but match no branch below, so they are never preloaded
            // here.
            when (adType) {
                "video", "interstitial", "interstitial_video" -> {
                    // The block runs later, so it checks again: it quits with no live Activity and
                    // skips the request if the ad became ready or loaded meanwhile.
                    AdLoadManager.schedule(adType) {
                        val liveActivity = ActivityTracker.liveActivity() ?: return@schedule
                        if (!isAdReady(liveActivity, adType) && !adListener.isLoaded(adType)) {
                            // A null callback also clears any callback left for this type.
                            requestAd(liveActivity, adType, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * 预加载全部广告
     */
    private fun preloadAllTypes() {
        getAdConfig().check()
        // Each type passes the gate on its own, so a type missing from the config is skipped while
        // the others still preload.
        preloadIfNeeded("video")
        preloadIfNeeded("interstitial")
        preloadIfNeeded("interstitial_video")
    }

    override fun destroyBanner(context: Context) {
        // With no current Activity nothing is detached or destroyed.
        val activity = ActivityTracker.currentActivity() ?: return
        val key = buildContainerKey("banner", ActivityTracker.getActivityKey(activity))
        // The subclass detaches the view before the container, and with it the viewGroup
        // reference, is destroyed.
        TempLifeContainer.get(key)?.let { detachBanner(context, it.viewGroup) }
        TempLifeContainer.destroy(key)
    }

    override fun showSplashAd(
        context: Context,
        viewGroup: ViewGroup,
        sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        // Returns false without calling loadSplash when no Activity is current.
        val activity = ActivityTracker.currentActivity() ?: return false
        val containerKey = buildContainerKey("splash", ActivityTracker.getActivityKey(activity))
        // The container must exist before loadSplash so that events raised during the load find
        // this listener and scene info; a null from create throws here.
        val container = TempLifeContainer.create(containerKey, sceneInfo, listener)!!
        container.viewGroup = viewGroup
        // 发送延迟消息
        timeoutHandler.sendEmptyMessageDelayed(MSG_WHAT_SPLASH_CLOSE_MONI, 8000)
        return loadSplash(context, viewGroup, sceneInfo)
    }

    override fun showBannerAd(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean {
        val activity = ActivityTracker.currentActivity() ?: return false
        val key = buildContainerKey("banner", ActivityTracker.getActivityKey(activity))
        // Banner containers carry no per-request listener, so banner events reach only the
        // listeners added through addListener.
        val container = TempLifeContainer.create(key, sceneInfo, null)!!
        container.viewGroup = viewGroup
        return loadBanner(context, viewGroup, sceneInfo)
    }

    override fun requestVideo(
        context: Context,
        sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        // Full-screen containers use the bare type as key, which is the first key notifyListeners
        // and the dispatcher's destroy calls try.
        TempLifeContainer.create("video", sceneInfo, listener)
        return loadVideo(context, sceneInfo)
    }

    override fun requestInterstitial(
        context: Context, sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        TempLifeContainer.create("interstitial", sceneInfo, listener)
        return loadInterstitial(context, sceneInfo)
    }

    override fun requestInterstitialVideo(
        context: Context, sceneInfo: SceneInfo,
        listener: AdEventListener<AdInfo>
    ): Boolean {
        TempLifeContainer.create("interstitial_video", sceneInfo, listener)
        return loadInterstitialVideo(context, sceneInfo)
    }

    override fun showAd(context: Context, sceneInfo: SceneInfo) {
        // No container or readiness check happens here; doShowAd does all the work.
        doShowAd(context, sceneInfo)
    }

    override fun showBanner(context: Context, viewGroup: ViewGroup, sceneInfo: SceneInfo): Boolean {
        // Unlike showBannerAd, this registers no container before calling the subclass.
        return showBannerView(context, viewGroup, sceneInfo)
    }

    /**
     * 标准化广告类型
     * 将广告类型转换为标准格式
     * @param adType 原始广告类型
     * @return 标准化后的广告类型
     */
    private fun normalizeAdType(adType: String): String {
        // Every branch returns a string equal to its input, so the result always has the same
        // value as adType.
        return when (adType) {
            "banner" -> "banner"
            "native" -> "native"
            "splash" -> "splash"
            "video" -> "video"
            "interstitial_video" -> "interstitial_video"
            "interstitial" -> "interstitial"
            else -> adType
        }
    }

    /**
     * 构建容器键
     */
    private fun buildContainerKey(adType: String, activityName: String?): String {
        // For example, ("splash", key K) gives "splash_K"; a null activityName gives
        // "splash_null".
        return "${adType}_${activityName}"
    }

    /**
     * 处理超时消息
     */
    private fun handleTimeoutMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_WHAT_LOAD_AD_TIME_OUT -> {
                // requestAd always posts this message with a String obj.
                val loadingAdType = msg.obj as String
                AdLogger.log("加载广告超时:${AdManager.settings.loadTimeoutSeconds}s")
                // Clearing the loading entry lets a later requestAd for this type start again; the
                // stored callback, if any, is answered with false and removed.
                loadingAdTypes.remove(loadingAdType)
                loadCallbacks.remove(loadingAdType)?.callback(false)
            }

            // Goes through the dispatcher so listeners and container cleanup behave as for a real
            // splash finish.
            MSG_WHAT_SPLASH_CLOSE_MONI -> {
                // 开屏关闭监测，模拟关闭广告事件
                adListener.onAdFinish(
                    AdInfo().apply {
                        this.type = "splash"
                    }, false
                )
            }
        }
        // Returning true tells the Handler that the message was handled.
        return true
    }

    /**
     * 广告事件监听器
     */
    inner class AdEventDispatcher : AdEventListener<AdInfo> {
        /**
         * Per-type loaded flag: set true by onAdLoad, false by onAdShowFail and onAdFinish; a type
         * never seen counts as not loaded.
         */
        private val loadedStates = mutableMapOf<String, Boolean>()

        private fun putLoadedState(@AdType type: String, isLoaded: Boolean) {
            loadedStates[type] = isLoaded
        }

        fun isLoaded(@AdType type: String): Boolean = loadedStates[type] ?: false

        override fun onAdShow(info: AdInfo) {
            // Showing does not clear the loaded flag; it stays true until onAdFinish or
            // onAdShowFail.
            notifyListeners(info) { onAdShow(info) }
        }

        override fun onAdLoadStart(info: AdInfo) {
            notifyListeners(info) { onAdLoadStart(info) }
        }

        override fun onAdLoad(info: AdInfo) {
            // Listeners are notified before the flag is set, so a listener calling a check method
            // inside onAdLoad still sees the old state.
            notifyListeners(info) { onAdLoad(info) }
            // 更新真实状态
            putLoadedState(info.type, true)
            // 通用成功处理
            handleLoadResult(true, info)
        }

        override fun onAdLoadFail(info: AdInfo, errorMsg: String?) {
            notifyListeners(info) { onAdLoadFail(info, errorMsg) }
            // 开屏：销毁当前界面的开屏容器
            if (info.type == "splash") {
                ActivityTracker.currentActivity()?.let {
                    val activityTag = ActivityTracker.getActivityKey(it)
                    if (activityTag != null) {
                        val containerKey = buildContainerKey(info.type, activityTag)
                        TempLifeContainer.destroy(containerKey)
                    }
                }
            } else {
                TempLifeContainer.destroy(info.type)
            }
            // 通用失败处理
            handleLoadResult(false, info)
        }

        // 通用加载结果处理
        private fun handleLoadResult(isSuccess: Boolean, info: AdInfo) {
            // 1. 移除超时检测
            timeoutHandler.removeMessages(
                MSG_WHAT_LOAD_AD_TIME_OUT, normalizeAdType(info.type)
            )
            // 2. 移除正在加载状态
            loadingAdTypes.remove(info.type)
            // 3. 触发回调
            loadCallbacks.remove(info.type)?.callback(isSuccess)
            // 4. 加载成功时通知加载管理器
            if (isSuccess) {
                // Success goes to AdLoadManager, while failure schedules another preload, limited
                // by the gate in preloadIfNeeded.
                AdLoadManager.markLoaded(info.type)
            } else {
                // 5. 加载失败时重新触发预加载
                preloadIfNeeded(info.type)
            }
        }

        override fun onAdRevenuePaid(info: AdInfo) {
            notifyListeners(info) { onAdRevenuePaid(info) }
        }

        override fun onAdReward(info: AdInfo) {
            notifyListeners(info) { onAdReward(info) }
        }

        override fun onAdShowFail(info: AdInfo, errorMsg: String?) {
            notifyListeners(info) { onAdShowFail(info, errorMsg) }
            // Banner and splash containers are found through the current Activity; with no
            // Activity or a null key nothing is destroyed.
            if (info.type == "banner" || info.type == "splash") {
                ActivityTracker.currentActivity()?.let {
                    val activityTag = ActivityTracker.getActivityKey(it)
                    if (activityTag != null) {
                        TempLifeContainer.destroy(buildContainerKey(info.type, activityTag))
                    }
                }
            } else {
                // 销毁全屏广告（如插屏、激励视频）
                TempLifeContainer.destroy(info.type)
            }
            // 更新广告状态
            putLoadedState(info.type, false)
            // 自动触发预加载
            preloadIfNeeded(info.type)
        }

        override fun onAdDismiss(info: AdInfo, reason: String?) {
            // Dismiss neither destroys the container nor clears the loaded flag, so the scheduled
            // preload block skips reloading while isLoaded still returns true.
            notifyListeners(info) { onAdDismiss(info, reason) }
            // 自动触发预加载
            preloadIfNeeded(info.type)
        }

        override fun onAdClick(info: AdInfo) {
            notifyListeners(info) { onAdClick(info) }
        }

        /**
         * Final event of a show: listeners first, then container removal, the flag reset to false
         * and a new preload.
         */
        override fun onAdFinish(info: AdInfo, successful: Boolean) {
            // 执行通知监听器操作
            notifyListeners(info) { onAdFinish(info, successful) }
            // Banner、Splash 按当前界面销毁容器，其余按类型销毁
            if (info.type == "banner" || info.type == "splash") {
                // 取消关闭广告超时监测
                timeoutHandler.removeMessages(MSG_WHAT_SPLASH_CLOSE_MONI)
                // 销毁容器
                ActivityTracker.currentActivity()?.let {
                    // A null activity key gives the "type_null" key, which matches a container
                    // only if one was created under it.
                    TempLifeContainer.destroy(buildContainerKey(info.type, ActivityTracker.getActivityKey(it)))
                }
            } else {
                TempLifeContainer.destroy(info.type)
            }
            // 更新广告状态
            putLoadedState(info.type, false)
            // 自动触发预加载
            preloadIfNeeded(info.type)
        }
    }


    /**
     * SDK初始化监听器
     */
    inner class SdkInitListener : SdkInitCallback {
        /**
         * The flag is set before preloadAllTypes so the gate in preloadIfNeeded passes; the
         * Activity must also have been created.
         */
        override fun onSuccess() {
            AdLogger.log("初始化成功")
            sdkInitialized.set(true)
            EventSender.sendWithListener("sys.sdk", "onInitSuccess", EventParams().apply {
                values.put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.AD)
            })
            // 初始化成功预加载
            preloadAllTypes()
        }

        /**
         * The initialised flag stays false, so isSdkInitialized returns false and no preload ever
         * passes the gate.
         */
        override fun onFail(msg: String?) {
            AdLogger.log("初始化失败:${msg}")
            EventSender.sendWithListener("sys.sdk", "onInitFail", EventParams().apply {
                values.put(EventKeys.SdkKeys.SDK_KEY, EventKeys.SdkKeys.SdkModuleKeys.AD)
                values.put(EventKeys.SdkKeys.OBJ_KEY, msg)
            })
        }
    }

    // 先通知容器绑定的监听器，再通知全局监听器
    private fun notifyListeners(
        info: AdInfo,
        block: AdEventListener<AdInfo>.() -> Unit
    ) {
        // The bare-type lookup runs first, so a full-screen container wins over an Activity-keyed
        // one. info.sceneInfo is overwritten and becomes null when no container matches. The
        // container's listener runs before the added listeners, and the toList snapshot means
        // listeners added or removed during a callback do not affect this round.
        val adType = info.type
        // Video and interstitial containers are stored under the bare type string; banner and
        // splash containers under "type_activityKey" of the current Activity.
        val container = TempLifeContainer.get(adType) ?: ActivityTracker.currentActivity()
            ?.let { TempLifeContainer.get(buildContainerKey(adType, ActivityTracker.getActivityKey(it))) }
        // 从容器获取信息
        info.sceneInfo = container?.sceneInfo
        // 1. 先通知绑定该广告的监听器
        container?.listener?.apply(block)

        // 2. 再通知注册在监听的监听器
        listeners.toList().forEach { it.block() }
    }

    /**
     * Handler message codes for timeoutHandler; handleTimeoutMessage switches on them.
     */
    companion object {
        /**
         * 检测加载广告是否在指定时间内成功
         * 消息类型：Handler.Message.what
         * 消息携带对象类型：Handler.Message.obj
         */
        private const val MSG_WHAT_LOAD_AD_TIME_OUT = 1001 // 消息类型：广告加载超时

        /**
         * 开屏广告关闭监测，模拟关闭广告事件
         */
        private const val MSG_WHAT_SPLASH_CLOSE_MONI = 1002
    }

    // 主线程Handler
    private val timeoutHandler = Handler(Looper.getMainLooper(), ::handleTimeoutMessage)

    /**
     * Returns whether a load actually began; false makes requestAd answer its callback with false
     * and post no timeout.
     */
    abstract fun startLoading(context: Context, @AdType adType: String): Boolean
    /**
     * The ready hooks feed isAdReady, requestAd and the check methods.
     */
    abstract fun isBannerReady(context: Context): Boolean
    abstract fun isSplashReady(context: Context): Boolean
    abstract fun isVideoReady(context: Context): Boolean
    abstract fun isInterstitialVideoReady(context: Context): Boolean
    abstract fun isInterstitialReady(context: Context): Boolean

    /**
     * Called by showBannerAd after the container for the current Activity is registered; viewGroup
     * may be null.
     */
    abstract fun loadBanner(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean

    /**
     * Called by showSplashAd after the container is registered and the 8000 ms fallback is posted.
     */
    abstract fun loadSplash(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean

    /**
     * The full-screen load hooks run after their bare-type container is created.
     */
    abstract fun loadVideo(context: Context, sceneInfo: SceneInfo): Boolean
    abstract fun loadInterstitialVideo(context: Context, sceneInfo: SceneInfo): Boolean
    abstract fun loadInterstitial(context: Context, sceneInfo: SceneInfo): Boolean

    /**
     * Receives the viewGroup stored in the banner container, which may be null.
     */
    abstract fun detachBanner(context: Context, view: ViewGroup?)
    /**
     * Reached through showBanner, which registers no container.
     */
    abstract fun showBannerView(
        context: Context,
        viewGroup: ViewGroup?,
        sceneInfo: SceneInfo
    ): Boolean

    /**
     * Reached through showAd, which does no readiness check.
     */
    abstract fun doShowAd(context: Context, sceneInfo: SceneInfo)
}
