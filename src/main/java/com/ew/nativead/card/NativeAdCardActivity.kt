/*
 * Shows a full-screen pager of ad cards built from a remotely fetched configuration, and limits
 * how often it may be shown. Companion functions parse the online parameter once into the shared
 * configInfo and check it through hasAd. canShow applies the level, cooldown and show-count
 * limits, then show starts the activity and reports events to whichever analytics SDKs are on the
 * classpath. The activity reads the same configInfo through CardPagerAdapter, fades in a close
 * button after a configured delay, plays video on the selected card and pauses playing video on
 * its neighbours, and opens a link on click. Companion state (isConfigSuccess, lastShowTime,
 * showNum) is held in memory for the process, so the limits span every instance of the activity.
 */
package com.ew.nativead.card

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.ew.nativead.card.adapter.CardPagerAdapter
import com.ew.nativead.card.info.ConfigInfo
import com.ew.nativead.card.utils.FirebaseHandler
import com.ew.nativead.card.utils.UMengHandler
import com.ew.sdk.SDKAgent
import com.google.gson.Gson
import kotlin.jvm.JvmStatic
import kotlin.math.abs

internal class NativeAdCardActivity : AppCompatActivity() {

    companion object {

        private const val EVENT_ID = "NativeAdCard"
        private const val PARAMETER_KEY = "nativeAdCard"

        /**
         * Set only after a full successful parse; until then initConfig tries parsing again on
         * every hasAd call.
         */
        private var isConfigSuccess = false

        /**
         * Time of the last show in milliseconds; 0 means never shown, which canShow treats as
         * having no cooldown. This value and showNum are in memory only and start over when the
         * process restarts.
         */
        private var lastShowTime = 0L
        private var showNum = 0

        /**
         * One shared instance that initConfig fills in place and every activity's adapter reads,
         * so adapters see the loaded values without a reference being replaced.
         */
        private val configInfo = ConfigInfo()

        private const val TAG = "NativeAdCardLog"

        private var isOpenLogcat = true

        /**
         * Evaluated once, when the companion is initialized; the results decide whether events go
         * to UMengHandler and FirebaseHandler.
         */
        private var hasUmeng = checkUmengSDK()
        private var hasFirebase = checkFirebaseSDK()

        /**
         * 是否有Ad
         */
        @JvmStatic
        internal fun hasAd(context: Context): Boolean {
            // Loads the config lazily, then defers to configInfo.canShow(context); while parsing
            // has not succeeded it returns false without consulting the config.
            initConfig()
            return if (isConfigSuccess) {
                val check = configInfo.canShow(context)
                if (!check){
                    log("[hasAd]:true,check:$check")
                }
                check
            } else {
                log("[hasAd]:false")
                false
            }
        }

        /**
         * 验证是否有友盟SDK
         */
        private fun checkUmengSDK(): Boolean {
            return containsClass("com.umeng.analytics.MobclickAgent")
        }

        /**
         * 验证是否有谷歌的SDK
         */
        private fun checkFirebaseSDK(): Boolean {
            return containsClass("com.google.firebase.analytics.FirebaseAnalytics")
        }

        /**
         * 验证className是否存在
         */
        private fun containsClass(className: String): Boolean {
            // Only ClassNotFoundException is caught; other errors from Class.forName propagate to
            // the caller.
            var exists = true
            try {
                Class.forName(className)
            } catch (exception: ClassNotFoundException) {
                exists = false
            }
            return exists
        }

        @JvmStatic
        fun setLogcat(open: Boolean) {
            isOpenLogcat = open
        }

        @JvmStatic
        internal fun log(msg: String) {
            if (isOpenLogcat) {
                Log.i(TAG, msg)
            }
        }

        @JvmStatic
        private fun initConfig() {
            if (isConfigSuccess) {
                return
            }
            val onlineParam = SDKAgent.getOnlineParam(PARAMETER_KEY)
            if (onlineParam.isNullOrEmpty()) {
                return
            }
            try {
                val info = Gson().fromJson(onlineParam, ConfigInfo::class.java)
                if (info == null) {
                    return
                }
                info.adList?.let {
                    if (it.isEmpty()) {
                        return
                    }
                    if (it.size > 1) {
                        // Sorts the parsed list in place with the highest weight first, so the
                        // card order follows weight.
                        it.sortByDescending { a -> a.weight }
                    }
                    configInfo.run {
                        isOpen = info.isOpen
                        ctrl = info.ctrl
                        title = info.title
                        button = info.button
                        loopCount = info.loopCount
                        offset = info.offset
                        cdTime = info.cdTime
                        maxShow = info.maxShow
                        closeStartDelay = info.closeStartDelay
                    }
                    // Appends the whole sorted list loopCount times; e.g. A(weight 5) and B(weight
                    // 2) with loopCount 3 give A,B,A,B,A,B. A loopCount of 0 or less adds nothing
                    // but still marks the config as loaded.
                    for (x in 0 until configInfo.loopCount) {
                        it.forEach { adInfo ->
                            configInfo.addAdInfo(adInfo)
                        }
                    }
                    isConfigSuccess = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        internal fun show(
            context: Context,
            mustBe: Boolean,
            level: Int,
            tag: String? = null
        ): Boolean {
            // hasAd also performs the lazy config load, so show needs no separate initialization
            // call.
            if (!hasAd(context)) { //初始化广告数据
                return false
            }
            // When mustBe is true, level, cooldown and maxShow are skipped, but hasAd must still
            // pass. A forced show still counts toward showNum and resets the cooldown.
            if (mustBe || canShow(level)) {
                context.startActivity(Intent(context, NativeAdCardActivity::class.java).apply {
                    putExtra("tag", tag)
                })
                // The timestamp and counter are updated once startActivity has been requested, not
                // when the activity appears on screen.
                lastShowTime = System.currentTimeMillis()
                showNum++
                event(context, "base", "show:$mustBe", tag)
                return true
            }
            return false
        }

        private fun canShow(level: Int): Boolean {
            // All three conditions must hold: level at least offset, cooldown elapsed, and showNum
            // below maxShow. cdTime is in seconds and the comparison is strict; e.g. with cdTime
            // 30, a call 30000 ms after the last show fails and one at 30001 ms passes.
            return if (level >= configInfo.offset && (lastShowTime == 0L || System.currentTimeMillis() - lastShowTime > (configInfo.cdTime * 1000))
                && showNum < configInfo.maxShow
            ) {
                true
            } else {
                log("[canShow]:false")
                false
            }
        }

        private fun event(context: Context, key: String, value: String, tag: String?) {
            event(context, mapOf(key to value), tag)
        }

        /**
         * Sends the same transformed map to each SDK that is present, under EVENT_ID; the log line
         * prints the map before the tag is applied.
         */
        private fun event(context: Context, map: Map<String, String>, tag: String?) {
            val utilEvent = utilEvent(map, tag)
            if (hasUmeng) {
                UMengHandler.event(context, EVENT_ID, utilEvent)
            }
            if (hasFirebase) {
                FirebaseHandler.event(context, EVENT_ID, utilEvent)
            }
            log("[event]:${Gson().toJson(map)}")
        }

        /**
         * With a non-empty tag, every entry is written twice: once under key_tag and once under
         * its plain key. E.g. {base: click} with tag "home" becomes {base_home: click, base:
         * click}.
         */
        private fun utilEvent(map: Map<String, String>, tag: String?): Map<String, String> {
            if (tag.isNullOrEmpty()) {
                return map
            }
            val newMap = mutableMapOf<String, String>()
            map.keys.forEach {
                map[it]?.let { value ->
                    newMap["${it}_$tag"] = value
                    newMap[it] = value
                }
            }
            return newMap
        }

    }

    /**
     * Index used in the click event labels. It is reset in onCreate and increased after each click
     * is reported, so the first click is reported as 0.
     */
    private var clickNum = 0

    private var tag: String? = null

    /**
     * Created when the activity is constructed, before onCreate, from the shared configInfo.
     */
    private val adapter = CardPagerAdapter(configInfo)

    /**
     * Lets onWindowFocusChanged set up the page margin and transformer only on the first focus
     * gain, and replay selectedPage on later gains.
     */
    private var isFirstStart = true

    private fun getChildAt(position: Int): CardPagerAdapter.Holder? {
        return adapter.findHolder(position)?.init(position)
    }

    /**
     * Starts the selected card's video and hides its cover image. If the previous or next card is
     * a video that is currently playing, pauses it and shows the cover image again, loaded through
     * Glide. Neighbours for which the adapter finds no holder are skipped.
     */
    private fun selectedPage(position: Int) {
        val holder = getChildAt(position)?.init(position)
        // The pager position indexes allAd() directly, so pager pages must follow that list's
        // order.
        val currentObj = configInfo.allAd()[position]
        if (holder != null && currentObj.getType(this) == ConfigInfo.TYPE_VIDEO) {
            val videoView = holder.getVideoView()
            holder.ivImage.visibility = View.GONE
            videoView?.start()
        }

        // 上个ad
        if (position > 0) {
            val lastObj = configInfo.allAd()[position - 1]
            if (lastObj.getType(this) == ConfigInfo.TYPE_VIDEO) {
                getChildAt(position - 1)?.let {
                    val lastVideoView = it.getVideoView()
                    if (lastVideoView?.isPlaying == true) {
                        lastVideoView.pause()
                        it.ivImage.visibility = View.VISIBLE
                        (if (lastObj.getType(this) == ConfigInfo.TYPE_IMAGE) Glide.with(this)
                            .load(lastObj.img) else Glide.with(this)
                            .load(lastObj.getVideoUri(this))).into(it.ivImage)
                    }
                }
            }
        }
        // 下个ad
        if (position < configInfo.allAd().size - 1) {
            val nextObj = configInfo.allAd()[position + 1]
            if (nextObj.getType(this) == ConfigInfo.TYPE_VIDEO) {
                getChildAt(position + 1)?.let {
                    val nextVideoView = it.getVideoView()
                    if (nextVideoView?.isPlaying == true) {
                        nextVideoView.pause()
                        (if (nextObj.getType(this) == ConfigInfo.TYPE_IMAGE) Glide.with(this)
                            .load(nextObj.img) else Glide.with(this)
                            .load(nextObj.getVideoUri(this))).into(it.ivImage)
                        it.ivImage.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nac_activity_layout)
        // Keeps the tag passed to show so that click events carry the same key suffix as the show
        // event.
        tag = intent.getStringExtra("tag")
        clickNum = 0
        // init view info
        findViewById<TextView>(R.id.tvTitle).text = configInfo.getTitle()
        val ivClose: AppCompatImageView = findViewById(R.id.ivClose)
        // The close button starts transparent and becomes clickable only when the fade-in ends,
        // after closeStartDelay milliseconds of start delay.
        ivClose.alpha = 0f
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(1.0f).setStartDelay(configInfo.closeStartDelay.toLong())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<AppCompatImageView>(R.id.ivClose).isClickable = true
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
        // setOnClickListener makes a view clickable, so this has to come after the listener is set
        // to keep the button disabled until onAnimationEnd.
        findViewById<AppCompatImageView>(R.id.ivClose).isClickable = false
        adapter.setListener(object : CardPagerAdapter.AdapterListener {

            override fun onGetCurrentItem(): Int =
                findViewById<ViewPager>(R.id.viewPager).currentItem

            override fun onClick(info: ConfigInfo.AdInfo) {
                log("[onClick]:${info.pkg},${clickNum}")
                try {
                    // Falls back to the Play Store details page for the package when the ad has no
                    // link.
                    val link = if (info.link.isNullOrEmpty()) {
                        "https://play.google.com/store/apps/details?id=${info.pkg}"
                    } else {
                        info.link
                    }
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    startActivity(intent)
                } catch (e: Exception) {
                    // A failure to open the link is only printed; the click event is still
                    // reported and clickNum still increases.
                    e.printStackTrace()
                }
                // E.g. the third click on package p reports clickNum as "2_p", together with the
                // plain package under clickAll.
                event(
                    this@NativeAdCardActivity,
                    mapOf(
                        "base" to "click",
                        "clickAll" to info.pkg,
                        "clickNum" to "${clickNum}_${info.pkg}"
                    ), tag
                )
                clickNum++
            }

        })

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(OnPageChangeListener())
        // Keeps up to four pages on each side of the current one alive, so neighbour holders
        // usually exist for selectedPage.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        adapter.notifyDataSetChanged()
    }

    inner class OnPageChangeListener : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            selectedPage(position)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter release its resources when the activity ends.
        adapter.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // On later focus gains, such as returning from an opened link, replays selectedPage for
        // the current item so its video starts again.
        if (hasFocus && !isFirstStart) {
            selectedPage(findViewById<ViewPager>(R.id.viewPager).currentItem)
        }
        if (hasFocus && isFirstStart) {
            isFirstStart = false
            val pageTransformer = ZoomFadeTransformer(0.6f)
            findViewById<ViewPager>(R.id.viewPager).run {
                val itemWidth = resources.getDimension(R.dimen.nac_native_item_width)
                // The negative part of the margin pulls the neighbours inward by 16% of the item
                // width. E.g. an item width of 300 px gives a reduction of 48, so the margin is
                // nac_margin_m minus 48 px and the neighbouring cards show at the sides.
                val reduction = itemWidth * 0.2f * 0.8
                setPageMargin(
                    -reduction.toInt() + resources.getDimension(R.dimen.nac_margin_m).toInt()
                )
                // reverseDrawingOrder is false and no hardware layer is used while pages are
                // transformed.
                setPageTransformer(false, pageTransformer, View.LAYER_TYPE_NONE)
            }
        }
    }

    inner class ZoomFadeTransformer(private val minScale: Float) : ViewPager.PageTransformer {

        /**
         * The centred page (position 0) is full size and pages beyond ±1 stay at minScale. In
         * between, the scale shrinks linearly; e.g. minScale 0.6 at position 0.5 gives 1 - 0.4 ×
         * 0.5 = 0.8. Only the scale changes, not the alpha.
         */
        override fun transformPage(page: View, position: Float) {
            page.run {
                if (position == 0f) {
                    scaleX = 1f
                    scaleY = 1f
                    return
                }
                if (position < -1 || position > 1) {
                    scaleX = minScale
                    scaleY = minScale
                } else {
                    val scale = 1 - abs((1 - minScale) * position)
                    scaleX = scale
                    scaleY = scale
                }
            }
        }

    }

}
