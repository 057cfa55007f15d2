/*
 * Builds the home screen view: it inflates its layout, plays a click sound on button taps and
 * forwards them to an OnIndexListener, and sets which of the continue button, native ad, record
 * line and game cards are visible from stored config. show() refreshes that state and requests the
 * rank list; it runs at construction and again at the start of fadeIn() and slideIn(). fadeOut()
 * and fadeIn() move the children vertically for entering and leaving a game, while slideOut() and
 * slideIn() move them horizontally for page changes. Both exit paths end in hide(), called from
 * the end listener on indexContent's animator. setSoundPoolPlayer must be called before any tap
 * that plays a sound.
 */
package com.app.brain.num.match.layout

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ShareIntents
import app.misc.GameStats
import app.misc.ThemeColors
import com.app.brain.num.match.CountryRankActivity
import com.app.brain.num.match.R
import com.app.brain.num.match.api.RankTeamApi
import com.app.brain.num.match.databinding.NmIndexLayoutBinding
import com.app.brain.num.match.ui.CalendarPluginLayout
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.config.AppConfig
import com.app.sdk.AppUnionConfig
import com.ew.nativead.card.NativeAdCardHelper
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.FileUtil
import io.paperdb.Paper
import util.ClickThrottle
import page.SoundPoolAware
import anim.AnimatorEndListener

class IndexLayout : ConstraintLayout, SoundPoolAware {
    private lateinit var viewBinding: NmIndexLayoutBinding

    /**
     * Receiver for start-game and other-game requests; it stays null until setOnIndexListener is
     * called, and the safe calls make taps before then do nothing beyond the sound.
     */
    private var onIndexListener: OnIndexListener? = null
    /**
     * Set only through setSoundPoolPlayer; every click handler that plays a sound reads it, so a
     * tap before that call throws an uninitialized-property exception.
     */
    private lateinit var mSoundPoolPlayer: SoundPoolPlayer

    /**
     * Main-thread handler, used both to defer the status-bar margin change and to move rank
     * results onto the UI thread before touching views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Opened on first use; an entry under "main_thread" in this book is what makes the continue
     * button visible in show(), and the new-game button deletes it.
     */
    private val paperConfig by lazy {
        Paper.book("game_config")
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs, defStyleAttr
    ) {
        // Inflation must come before bind(), because the binding looks up child views that only
        // exist once the layout is attached to this view.
        inflate(context, R.layout.nm_index_layout, this)

        viewBinding = NmIndexLayoutBinding.bind(this)
        // In the layout editor only the inflated layout is shown; listeners, config reads, show()
        // and the rank request are all skipped.
        if (isInEditMode) return

        // 添加按钮
        viewBinding.indexContinue.setOnClickListener { v ->
            mSoundPoolPlayer.play(R.raw.a)
            onIndexListener?.onStartGame("main_thread")
        }
        viewBinding.indexNewGame.setOnClickListener { v ->
            mSoundPoolPlayer.play(R.raw.a)
            // Dropping the stored "main_thread" entry before starting means the new game begins
            // without that saved state, unlike the continue button, which passes the same name and
            // keeps it.
            paperConfig.delete("main_thread")
            onIndexListener?.onStartGame("main_thread")
        }

        // The share button starts out GONE, so its click handler further down only runs if
        // something else makes it visible.
        viewBinding.indexShare.visibility = View.GONE
        viewBinding.indexMore.setOnClickListener { v ->
            mSoundPoolPlayer.play(R.raw.a)
            onIndexListener?.onOtherGame()
        }
        viewBinding.indexIcon.setOnClickListener { v ->
            mSoundPoolPlayer.play(R.raw.a)
        }
        viewBinding.indexCalendar.setOnCalendarPluginListener(CalendarListener())
        viewBinding.llIndexCountryRank.setOnClickListener { v ->
            if (ClickThrottle.isThrottled()) {
                return@setOnClickListener
            }
            context.startActivity(Intent(context, CountryRankActivity::class.java))
        }

        viewBinding.indexShare.setOnClickListener { v ->
            if (ClickThrottle.isThrottled()) {
                return@setOnClickListener
            }
            // The bundled asset is copied to app storage only on the first share; later taps reuse
            // the existing file, and a failed copy still leads to the share intent below.
            val imagePath = ConstantUtil.getFilesPath() + "share.jpg"
            if (!FileUtil.exists(imagePath)) {
                try {
                    val inputStream = context.assets.open("share.jpg")
                    FileUtil.copyFile(inputStream, imagePath)
                } catch (e: Exception) {
                }
            }
            // The file is shared through a content provider whose authority is the package name
            // plus ".nm.provider", with a JPEG MIME type.
            context.startActivity(
                ShareIntents.createShareIntentWithAccess(
                    context,
                    imagePath,
                    context.packageName + ".nm.provider",
                    "image/jpeg",
                    false
                )
            )
        }
        viewBinding.indexNativeAd.setOnClickListener { v ->
            //点击了native广告
            val json = AppConfig.getString("native_ad_card_config", null)
            NativeAdCardHelper.initConfig(json)
            NativeAdCardHelper.show(context)
        }
        // The stored "can_show_other_game" flag decides card visibility; when it is absent, the
        // default shows the three cards only when AppUnionConfig.isUnion() is false.
        if (!AppConfig.getBoolean("can_show_other_game", !AppUnionConfig.isUnion())) {
            viewBinding.indexGameCardOne.visibility = View.GONE
            viewBinding.indexGameCardTwo.visibility = View.GONE
            viewBinding.indexGameCardThree.visibility = View.GONE
        } else {
            viewBinding.indexGameCardOne.visibility = View.VISIBLE
            viewBinding.indexGameCardTwo.visibility = View.VISIBLE
            viewBinding.indexGameCardThree.visibility = View.VISIBLE
        }

        // 显示界面
        show()
        // push the top button below the status bar
        handler.post {
            val params = viewBinding.indexMore.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, ClickThrottle.statusBarHeight(), 0, 0)
        }
    }

    /**
     * Pushes the current theme into the calendar and the three game cards, then recolors the
     * title, record text and rank panel; the rank panel background drawable depends on
     * isDarkTheme.
     */
    override fun applyTheme() {
        viewBinding.indexCalendar.applyTheme()
        viewBinding.indexGameCardTwo.applyTheme()
        viewBinding.indexGameCardThree.applyTheme()
        viewBinding.indexGameCardOne.applyTheme()
        viewBinding.tvIndexTitle.setTextColor(ThemeColors.textColor())
        ThemeColors.applyBackgroundTint(viewBinding.llIndexCountryRank, ThemeColors.textColor())
        ThemeColors.applyForegroundTint(viewBinding.llIndexCountryRank, ThemeColors.accentColor())
        if (ThemeColors.isDarkTheme) {
            viewBinding.llIndexCountryRank.setBackgroundResource(R.drawable.nm_index_country_rank_bg_dark)
        } else {
            viewBinding.llIndexCountryRank.setBackgroundResource(R.drawable.nm_index_country_rank_bg)
        }
        viewBinding.tvIndexRecord.setTextColor(ThemeColors.textColor())
    }

    /**
     * These one-line entry points map page and game events onto the animations below, and the last
     * three trigger a game card's button as if it had been tapped.
     */
    fun updateTheme() = applyTheme()
    fun onPageShow() = slideIn()
    fun onPageHide() = slideOut()
    fun onGameStart() = fadeOut()
    fun onGameEnd() = fadeIn()
    fun startNumPop() = viewBinding.indexGameCardOne.clickStartButton()
    fun startTogether() = viewBinding.indexGameCardTwo.clickEnterButton()
    fun startNoWar() = viewBinding.indexGameCardThree.clickEnterButton()

    /**
     * Fills up to three rank rows from the response. Example: with two entries, rows 1 and 2 get
     * their name and value, and row 3 keeps whatever text it had. An empty list changes nothing.
     */
    private fun getRank() {
        RankTeamApi.getRank {
            // The view updates are posted to the main handler, so they run on the UI thread
            // whichever thread delivers the response.
            handler.post {
                if (it.data.size == 1) {
                    viewBinding.tvIndexRankName1.text = it.data[0].name
                    viewBinding.tvIndexRankValue1.text = it.data[0].value.toString()
                } else if (it.data.size == 2) {
                    viewBinding.tvIndexRankName1.text = it.data[0].name
                    viewBinding.tvIndexRankValue1.text = it.data[0].value.toString()
                    viewBinding.tvIndexRankName2.text = it.data[1].name
                    viewBinding.tvIndexRankValue2.text = it.data[1].value.toString()
                } else if (it.data.size >= 3) {
                    viewBinding.tvIndexRankName1.text = it.data[0].name
                    viewBinding.tvIndexRankValue1.text = it.data[0].value.toString()
                    viewBinding.tvIndexRankName2.text = it.data[1].name
                    viewBinding.tvIndexRankValue2.text = it.data[1].value.toString()
                    viewBinding.tvIndexRankName3.text = it.data[2].name
                    viewBinding.tvIndexRankValue3.text = it.data[2].value.toString()
                }
            }
        }
    }

    /**
     * Refreshes every part of the screen that depends on outside state, then starts a new rank
     * request; each call to show() issues one more request.
     */
    override fun show() {
        // The native ad slot uses INVISIBLE rather than GONE, so it keeps its space in the layout
        // when no ad is available.
        if (NativeAdCardHelper.hasAd(context).not()) {
            viewBinding.indexNativeAd.visibility = View.INVISIBLE
        } else {
            viewBinding.indexNativeAd.visibility = View.VISIBLE
        }
        // 显示界面
        visibility = View.VISIBLE

        // 部分内容特殊处理
        //是否有主页的旧记录
        if (paperConfig.contains("main_thread")) {
            viewBinding.indexContinue.visibility = View.VISIBLE
        } else {
            viewBinding.indexContinue.visibility = View.INVISIBLE
        }
        viewBinding.indexCalendar.updateButton() // 刷新日历
        // The record line appears only while GameStats reports unread entries, and its text is
        // formatted with the current value; otherwise it is removed from the layout with GONE.
        if (GameStats.unreadCount > 0) {
            viewBinding.indexRecord.visibility = View.VISIBLE
            viewBinding.tvIndexRecord.text = context.getString(R.string.nm_index_record, GameStats.currentValue)
        } else {
            viewBinding.indexRecord.visibility = View.GONE
        }
        getRank()
    }

    /**
     * Slides the title, calendar, cards and rank panel up by 300 px while fading them, and drops
     * the bottom area by 30% of this view's height.
     */
    fun fadeOut() {
        // No duration or interpolator is set on these four fades, and a view's animator keeps
        // those settings from earlier calls, so the fade timing depends on what ran on each view
        // before.
        viewBinding.indexIcon.animate().alpha(0f)
        viewBinding.indexMore.animate().alpha(0f)
        viewBinding.indexNativeAd.animate().alpha(0f)
        viewBinding.indexShare.animate().alpha(0f)
        viewBinding.tvIndexTitle.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexCalendar.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardTwo.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardThree.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardOne.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.llIndexCountryRank.animate().translationY(-300f).alpha(0f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        // The 80 ms start delay lets the bottom area trail the upper views.
        viewBinding.indexBottom.animate().translationY(height * 0.3f).setStartDelay(80).alpha(0f)
            .setDuration(280).setInterpolator(DecelerateInterpolator(2f)).start()
        // The scale target equals the normal scale, so nothing visibly changes; the animation only
        // serves to call hide() when it ends. Because the listener stays on this animator, later
        // code has to replace or clear it.
        viewBinding.indexContent.animate().scaleX(1f).scaleY(1f).setListener(object : AnimatorEndListener {

            override fun onAnimationEnd(animation: Animator?) {
                hide()
            }
        }).start()
        // The record line is faded only when show() made it visible; when it is GONE it is left
        // alone.
        if (viewBinding.indexRecord.visibility == View.VISIBLE) {
            viewBinding.indexRecord.animate().alpha(0f)
        }
    }


    /**
     * Reverses fadeOut: show() runs first so the view is VISIBLE again, then every child returns
     * to translationY 0 and alpha 1 with matching timing.
     */
    fun fadeIn() {
        // 显示界面
        show()
        viewBinding.indexMore.animate().alpha(1f)
        viewBinding.indexNativeAd.animate().alpha(1f)
        viewBinding.indexShare.animate().alpha(1f)
        viewBinding.indexIcon.animate().alpha(1f)
        viewBinding.tvIndexTitle.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexCalendar.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardTwo.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardThree.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexGameCardOne.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.llIndexCountryRank.animate().translationY(0f).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .setDuration(280)
            .start()
        viewBinding.indexBottom.animate().translationY(0f)
            .setStartDelay(80).setDuration(280).alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f)).start()
        // Replaces the hide-on-end listener left by fadeOut with an empty one, so this scale
        // animation ending does not hide the screen again.
        viewBinding.indexContent.animate().scaleX(1f).scaleY(1f).setListener(ScaleInAnimatorListener()).start()
        if (viewBinding.indexRecord.visibility == View.VISIBLE) {
            viewBinding.indexRecord.animate().alpha(1f)
        }
    }
    
    /**
     * These three refresh a single game card's theme without touching the rest of the screen.
     */
    fun refreshGameCardTwo() {
        viewBinding.indexGameCardTwo.applyTheme()
    }
    
    fun refreshGameCardOne() {
        viewBinding.indexGameCardOne.applyTheme()
    }
    
    fun refreshGameCardThree() {
        viewBinding.indexGameCardThree.applyTheme()
    }

    /**
     * slide out animation
     */
    fun slideOut() {
        // 清除事件
        viewBinding.indexContent.animate().setListener(null)

        // 取消动画
        viewBinding.indexContent.animate().cancel()
        viewBinding.tvIndexTitle.animate().cancel()
        viewBinding.indexBottom.animate().cancel()
        viewBinding.indexCalendar.animate().cancel()
        viewBinding.indexGameCardOne.animate().cancel()

        // translationXBy moves relative to the current position. Example: with a width of 1080 px,
        // the title goes from 0 to -1080, which puts it just off the left edge.
        viewBinding.tvIndexTitle.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        viewBinding.indexCalendar.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        viewBinding.indexGameCardOne.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        viewBinding.indexGameCardTwo.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        viewBinding.indexGameCardThree.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        viewBinding.llIndexCountryRank.animate().translationXBy(-width.toFloat())
            .setInterpolator(DecelerateInterpolator(2f))
            .setStartDelay(0)
            .setDuration(280)
            .start()
        // The bottom area starts 90 ms later than the other children, so it leaves last.
        viewBinding.indexBottom.animate().translationXBy(-width.toFloat())
            .setStartDelay(90).setDuration(280)
            .setInterpolator(DecelerateInterpolator(2f)).start()
        // No duration or delay is set here, so this uses the values left on indexContent's
        // animator, for example 280 ms and a 120 ms delay after slideIn. Its end then hides the
        // whole view.
        viewBinding.indexContent.animate().translationX(-width.toFloat())
            .setListener(object : AnimatorEndListener {

                override fun onAnimationEnd(animation: Animator?) {
                    hide()
                }
            }).start()
        if (viewBinding.indexRecord.visibility == View.VISIBLE) {
            viewBinding.indexRecord.animate().alpha(0f)
        }
    }


    /**
     * Brings the screen back after slideOut: show() makes it VISIBLE, and each child returns to
     * translationX 0 and alpha 1.
     */
    fun slideIn() {
        show()

        // 清除事件
        viewBinding.indexContent.animate().setListener(null).cancel()
        viewBinding.tvIndexTitle.animate().cancel()
        viewBinding.indexCalendar.animate().cancel()
        viewBinding.indexGameCardOne.animate().cancel()
        viewBinding.indexBottom.animate().cancel()

        // content
        viewBinding.indexContent
            .animate()
            .translationX(0f)
            .setDuration(280)
            .setStartDelay(120)
            .setListener(SlideInAnimatorListener())
            .start()

        // card
        viewBinding.tvIndexTitle
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        viewBinding.indexCalendar
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        viewBinding.indexGameCardOne
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        viewBinding.indexGameCardTwo
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        viewBinding.indexGameCardThree
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        viewBinding.llIndexCountryRank
            .animate()
            .translationX(0f)
            .setStartDelay(0)
            .setDuration(280)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()
        // With a 180 ms delay and a 380 ms duration, the bottom area finishes last, at 560 ms.
        viewBinding.indexBottom.animate().translationX(0f)
            .setStartDelay(180)
            .setDuration(280 + 100)
            .alpha(1f)
            .setInterpolator(DecelerateInterpolator(2f))
            .start()

        if (viewBinding.indexRecord.visibility == View.VISIBLE) {
            viewBinding.indexRecord.animate().alpha(1f)
        }
    }

    /**
     * Uses GONE, so the hidden screen takes no layout space; show() is the only method here that
     * makes it visible again.
     */
    override fun hide() {
        visibility = GONE
    }

    fun setOnIndexListener(onIndexListener: OnIndexListener) {
        this.onIndexListener = onIndexListener
    }

    /**
     * onStartGame receives a config name: the continue and new-game buttons pass "main_thread",
     * and the calendar passes its own name through CalendarListener.
     */
    interface OnIndexListener {
        fun onStartGame(configName: String)
        fun onOtherGame()
    }

    /**
     * Its end callback is empty; setting it on indexContent in fadeIn replaces the hide-on-end
     * listener that fadeOut installed.
     */
    private class ScaleInAnimatorListener : AnimatorEndListener {

        override fun onAnimationEnd(animation: Animator?) {
        }
    }

    /**
     * Also has an empty end callback; slideIn sets it on indexContent after clearing the listener,
     * so no hide() is left attached there.
     */
    private class SlideInAnimatorListener : AnimatorEndListener {

        override fun onAnimationEnd(animation: Animator?) {
        }
    }


    /**
     * An inner class, so it can reach the sound player, listener and binding of the enclosing
     * layout.
     */
    private inner class CalendarListener : CalendarPluginLayout.GameStartListener {

        /**
         * Forwards the calendar's start request, then reloads the ad config and sets the ad slot's
         * visibility again, as show() does.
         */
        override fun onStartGame(configName: String) {
            mSoundPoolPlayer.play(R.raw.a)
            onIndexListener?.onStartGame(configName)
            val json = AppConfig.getString("native_ad_card_config", null)
            NativeAdCardHelper.initConfig(json)
            if (NativeAdCardHelper.hasAd(context).not()) {
                viewBinding.indexNativeAd.visibility = View.INVISIBLE
            } else {
                viewBinding.indexNativeAd.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Required by SoundPoolAware; it must be called before the first tap that plays a sound.
     */
    override fun setSoundPoolPlayer(soundPoolPlayer: SoundPoolPlayer) {
        this.mSoundPoolPlayer = soundPoolPlayer
    }
}
