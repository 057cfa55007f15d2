/*
 * Shows a full-screen dialog of cross-promotion cards in a ViewPager, driven by one ConfigInfo
 * held in the companion object. initConfig must succeed before anything shows: it parses JSON
 * once, copies the settings and fills the ad list. The companion show() then checks hasAd and,
 * unless forced, the level, cooldown and lifetime show limit; it builds the dialog, updates the
 * counters and persists the total show count in SharedPreferences. Inside the dialog, page
 * selection plays the video on the current card and pauses the neighbours. Clicks open the ad's
 * link or its market page, and both shows and clicks are reported to UMeng and Firebase when those
 * SDK classes are present.
 */
package com.ew.nativead.card

import android.animation.Animator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.ew.nativead.card.adapter.CardPagerAdapter
import com.ew.nativead.card.info.ConfigInfo
import com.ew.nativead.card.utils.FirebaseHandler
import com.ew.nativead.card.utils.UMengHandler
import com.google.gson.Gson
import java.util.LinkedHashMap
import kotlin.math.abs

/**
 * Every instance reads the shared companion configInfo, so cards reflect whatever initConfig
 * loaded before the dialog was built.
 */
internal class NativeAdCardDialog(context: Context) : Dialog(context, R.style.nacDialog) {
    private val adapter: CardPagerAdapter = CardPagerAdapter(
        configInfo
    )

    private var isFirstStart = false
    /**
     * Counts clicks within this dialog only, starting at 0, so the first click is reported as
     * "0_<pkg>".
     */
    private var clickNum = 0
    /**
     * Set by show(tag) after the dialog is displayed; click events read it later, so it is already
     * filled in by the time a user can click.
     */
    private var tag: String? = null

    init {
        setContentView(R.layout.nac_activity_layout)
        clickNum = 0
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = configInfo.getTitle()

        val closeView: AppCompatImageView = findViewById(R.id.ivClose)
        // The close button starts invisible and fades in after closeStartDelay milliseconds.
        closeView.alpha = 0f
        findViewById<AppCompatImageView>(R.id.ivClose).animate().alpha(1f)
            .setStartDelay(configInfo.closeStartDelay.toLong())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    val closeView: View = findViewById(R.id.ivClose)
                    // Closing is enabled only once the fade-in finishes, so the dialog cannot be
                    // dismissed during the delay.
                    closeView.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<AppCompatImageView>(R.id.ivClose).isClickable = false
        adapter.listener = object : CardPagerAdapter.AdapterListener {
            override fun onClick(info: ConfigInfo.AdInfo) {
                NativeAdCardActivity.log("[onClick]:${info.pkg},${clickNum}")
                try {
                    // An empty or null link falls back to the market page for the package.
                    val url =
                        if (info.link.isNullOrEmpty()) "market://details?id=${info.pkg}" else info.link
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    try {
                        val uri = Uri.parse("market://details?id=${info.pkg}")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                    }
                }

                // The click event is sent whether or not an activity could be started.
                event(
                    context, mapOf(
                        "base" to "click", "clickAll" to info.pkg,
                        "clickNum" to "${clickNum}_${info.pkg}"
                    ), tag
                )
                clickNum++
            }

            override fun onGetCurrentItem(): Int {
                val viewPager: ViewPager = findViewById(R.id.viewPager)
                return viewPager.currentItem
            }

        }
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(
            OnPageChangeListener()
        )
        // Keeps up to four pages on each side of the current one attached, so neighbouring cards
        // keep their views between swipes.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        adapter.notifyDataSetChanged()
        // Defers the page margin and transformer setup to the first window focus, in
        // onWindowFocusChanged.
        isFirstStart = true
    }

    /**
     * Returns null when the adapter has no holder for the position; otherwise it returns the
     * holder prepared by init(position).
     */
    private fun getChildAt(position: Int): CardPagerAdapter.Holder? {
        val holder = adapter.findHolder(position) ?: return null
        return holder.init(position)
    }

    /**
     * Starts playback on the selected card if it is a video and hides its cover image. For the
     * cards directly before and after it, the video is paused and the cover image is shown again;
     * pages further away are not touched.
     */
    private fun selectedPage(index: Int) {
        val holder = getChildAt(index)?.init(index)
        // Assumes the index is within allAd(), which is true for ViewPager positions because the
        // adapter is built from the same configInfo.
        val videoInfo = configInfo.allAd()[index]

        if (holder != null) {
            if (videoInfo.getType(context) == ConfigInfo.TYPE_VIDEO) {
                //是视频
                val video = holder.videoView
                holder.ivImage.visibility = View.GONE
                if (video != null) {
                    try {
                        video.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        // Index 0 has no previous card, so this step is skipped.
        if (index > 0) {
            val videoInfo = configInfo.allAd()[index - 1]
            if (videoInfo.getType(context) == ConfigInfo.TYPE_VIDEO) {
                //是视频
                val holder = getChildAt(index - 1)
                if (holder != null) {
                    val video = holder.videoView
                    if (video != null && video.isPlaying) {
                        video.pause()
                    }
                    holder.ivImage.visibility = View.VISIBLE
                    if (videoInfo.getType(context) == ConfigInfo.TYPE_IMAGE) {
                        Glide.with(context).load(videoInfo.img).into(holder.ivImage)
                    } else {
                        Glide.with(context).load(videoInfo.getVideoUri(context))
                            .into(holder.ivImage)
                    }
                }
            }
        }

        // The last index has no next card; for example, with 6 ads, index 5 skips this block.
        if (index < configInfo.allAd().size - 1) {
            val videoInfo = configInfo.allAd()[index + 1]
            if (videoInfo.getType(context) == ConfigInfo.TYPE_VIDEO) {
                //是视频
                val holder = getChildAt(index + 1)
                if (holder != null) {
                    val video = holder.videoView
                    if (video != null && video.isPlaying) {
                        video.pause()
                    }
                    if (videoInfo.getType(context) == ConfigInfo.TYPE_IMAGE) {
                        Glide.with(context).load(videoInfo.img).into(holder.ivImage)
                    } else {
                        Glide.with(context).load(videoInfo.getVideoUri(context))
                            .into(holder.ivImage)
                    }
                    holder.ivImage.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The adapter is released after the window is dismissed, including when the close button
        // calls dismiss().
        adapter.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The one-time setup runs on the first focus gain, once the window is laid out, and not
        // again.
        if (hasFocus && isFirstStart) {
            isFirstStart = false
            // For example, with an item width of 300px: 300 × 0.2 × 0.8 = 48. With a margin of
            // 16px, pageMargin becomes -32, so neighbouring cards overlap the current one.
            val marginReduction = (context.resources.getDimension(R.dimen.nac_native_item_width) * 0.2f * 0.8).toInt()
            findViewById<ViewPager>(R.id.viewPager).pageMargin =
                context.resources.getDimension(R.dimen.nac_margin_m).toInt() - marginReduction
            findViewById<ViewPager>(R.id.viewPager).setPageTransformer(
                false, ZoomFadeTransformer(.6f), View.LAYER_TYPE_NONE
            )
        }
        // Runs on every focus gain, so returning from the store restarts the current card's video.
        if (hasFocus) {
            selectedPage(findViewById<ViewPager>(R.id.viewPager).currentItem)
        }
    }

    /**
     * Overload used by the companion: it shows the dialog, records the tag for click events, then
     * stretches the window to full screen.
     */
    fun show(tag: String? = null) {
        this.show()
        this.tag = tag
        try{
            val curWindow = this.window!!
            // Layout attributes are changed after show(); if the window is null or the update
            // throws, the exception is swallowed and the default size stays.
            curWindow.attributes = curWindow.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }catch (e:Exception){
        }
    }

    inner class OnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            selectedPage(position)
        }

    }

    /**
     * Scales pages by their distance from the centre. At position 0 the scale is 1; at ±1 or
     * beyond it is minScale. With minScale 0.6 and position 0.5: 1 − |0.4 × 0.5| = 0.8. Only scale
     * changes; alpha is left as it is.
     */
    inner class ZoomFadeTransformer(private val minScale: Float) : ViewPager.PageTransformer {

        override fun transformPage(view: View, position: Float) {
            when {
                position == 0.0f -> {
                    // 当前页面,恢复原大小
                    view.scaleX = 1f
                    view.scaleY = 1f
                }

                position < -1 || position > 1 -> {
                    // 完全离开屏幕的页面
                    view.scaleX = minScale
                    view.scaleY = minScale
                }

                else -> {
                    // 其他页面
                    val scale = 1 - abs((1 - minScale) * position)
                    view.scaleX = scale
                    view.scaleY = scale
                }
            }
        }
    }

    companion object {
        private const val TAG = "NativeAdCardLog"
        private const val EVENT_ID = "NativeAdCard"
        private const val PARAMETER_KEY = "nativeAdCard"
        /**
         * A single instance filled in place by initConfig and shared by every dialog and check.
         */
        private val configInfo = ConfigInfo()
        private var isOpenLogcat = true
        private var isConfigSuccess = false
        /**
         * Both SDK checks run once, when the companion is first loaded.
         */
        private var hasUmeng = checkUmengSDK()
        private var hasFirebase = checkFirebaseSDK()
        /**
         * 0 means nothing has been shown in this process yet, which lets canShow skip the
         * cooldown.
         */
        private var lastShowTime = 0L
        private var showNum = 0
        /**
         * -1 means the persisted count has not yet been read; show() loads it on first use.
         */
        private var allShowNum = -1

        @JvmStatic
        fun initConfig(data: String?) {
            // After one successful load, later calls do nothing. Null, empty or invalid JSON, or
            // an empty adList, leaves the flag false so a later call can try again.
            if (isConfigSuccess) {
                return
            }
            if (!data.isNullOrEmpty()) {
                try {
                    val configInfo = Gson()
                        .fromJson(data, ConfigInfo::class.java)
                    if (configInfo != null) {
                        val adInfos = configInfo.adList
                        if (adInfos != null && adInfos.isNotEmpty()) {
                            if (adInfos.size > 1) {
                                // Higher weight first, so the heavier ads come first in each loop.
                                adInfos.sortByDescending {
                                    it.weight
                                }
                            }
                            this.configInfo.isOpen = configInfo.isOpen
                            this.configInfo.ctrl =
                                configInfo.ctrl
                            this.configInfo.title = configInfo.title
                            this.configInfo.button = configInfo.button
                            this.configInfo.loopCount = configInfo.loopCount
                            this.configInfo.offset = configInfo.offset
                            this.configInfo.cdTime = configInfo.cdTime
                            this.configInfo.maxShow = configInfo.maxShow
                            this.configInfo.closeStartDelay = configInfo.closeStartDelay
                            // For example, with ads A, B, C and loopCount 2, addAdInfo is called
                            // six times in the order A, B, C, A, B, C. With loopCount 0 no ads are
                            // added, yet the flag below is still set.
                            repeat(this.configInfo.loopCount) {
                                adInfos.forEach {
                                    this.configInfo.addAdInfo(it)
                                }
                            }

                            isConfigSuccess = true
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        @JvmStatic
        internal fun hasAd(context: Context): Boolean {
            if (isConfigSuccess) {
                val check = configInfo.canShow(context)
                if (!check) {
                    log("[hasAd]:true,check:$check")
                }
                return check
            }
            log("[hasAd]:false")
            return false
        }

        /**
         * mustBe skips the level, cooldown and maxShow rules but not hasAd. showNum counts shows
         * in this process, while allShowNum is persisted across launches.
         */
        @JvmStatic
        internal fun show(
            context: Context,
            mustBe: Boolean,
            level: Int,
            tag: String? = null,
        ): Boolean {
            if (allShowNum == -1) {
                allShowNum = getShareInt(context, "allShowNum", 0)
            }
            if (hasAd(context)) {
                // When mustBe is true, canShow(level) is never evaluated.
                if (mustBe || canShow(level)) {
                    NativeAdCardDialog(context).show(tag)
                    lastShowTime = System.currentTimeMillis()
                    showNum += 1
                    allShowNum += 1
                    // The incremented total is written right away, so the maxShow limit carries
                    // over to the next launch.
                    setShareInt(context, "allShowNum", allShowNum)
                    event(
                        context, mapOf(
                            "base" to "show:$mustBe",
                            "number" to "show:${allShowNum}"
                        ), tag
                    )
                    return true
                }
            }
            return false
        }

        /**
         * Rejects when level is below offset. Otherwise it allows a show only if nothing has been
         * shown in this process or more than cdTime seconds have passed, and the persisted total
         * is below maxShow. For example, with cdTime 60, a second show 30000 ms after the first is
         * refused.
         */
        private fun canShow(level: Int): Boolean {
            if (level < configInfo.offset) {
                //限制等级
                log("[canShow]:false")
                return false
            }
            if ((lastShowTime == 0L
                        || System.currentTimeMillis() - lastShowTime > configInfo.cdTime * 1000)
                && allShowNum < configInfo.maxShow
            ) {
                return true
            }
            log("[canShow]:false")
            return false
        }

        @JvmStatic
        fun setLogcat(isOpen: Boolean) {
            this.isOpenLogcat = isOpen
        }

        @JvmStatic
        internal fun log(text: String) {
            if (isOpenLogcat) {
                Log.i(TAG, text)
            }
        }

        private fun checkUmengSDK(): Boolean {
            return containsClass("com.umeng.analytics.MobclickAgent")
        }

        private fun checkFirebaseSDK(): Boolean {
            return containsClass("com.google.firebase.analytics.FirebaseAnalytics")
        }

        /**
         * Probes the classpath by name, so the analytics SDKs are optional dependencies.
         */
        private fun containsClass(name: String): Boolean {
            try {
                Class.forName(name)
                return true
            } catch (e: ClassNotFoundException) {
                return false
            }
        }

        private fun event(context: Context, key: String, value: String, tag: String?) {
            event(context, mapOf(key to value), tag)
        }

        private fun event(context: Context, map: Map<String, String>, tag: String?) {
            val param = utilEvent(map, tag)
            if (hasUmeng) {
                UMengHandler.event(context, EVENT_ID, param)
            }
            if (hasFirebase) {
                FirebaseHandler.event(context, EVENT_ID, param)
            }
            log("[event]:${Gson().toJson(map)}")
        }

        /**
         * With a non-empty tag, each key appears twice: first with the tag as a suffix, then
         * plain. For example, tag "auto" and {base: click} give {base_auto: click, base: click}.
         */
        private fun utilEvent(map: Map<String, String>, tag: String?): Map<String, String> {
            if (tag.isNullOrEmpty()) {
                return map
            }
            val result = LinkedHashMap<String, String>()
            map.keys.forEach {
                val value = map[it]
                if (value != null) {
                    result["${it}_${tag}"] = value
                    result[it] = value
                }
            }
            return result
        }

        private fun getShareInt(context: Context, key: String, def: Int): Int {
            val sp = context.getSharedPreferences(
                EVENT_ID, Context.MODE_PRIVATE
            )
            return sp.getInt(key, def)
        }

        private fun setShareInt(context: Context, key: String, value: Int) {
            val sp = context.getSharedPreferences(
                EVENT_ID, Context.MODE_PRIVATE
            )
            val editor = sp.edit()
            editor.putInt(key, value)
            // commit() writes synchronously on the calling thread and its result is ignored.
            editor.commit()
        }
    }

}
