/*
 * Runs one puzzle level: it loads the level's UserGameConfig for the given type, hands it to
 * GameView and runs a GameTimer that adds play time while the page is in front. The tip, reset and
 * setting buttons use the stored hint count, ResetDialog and TogetherSettingDialog.
 * CompleteHandler reacts when GameView reports a solved level: it marks the level completed, stops
 * the timer and can load the next level. finish saves progress, moves the stored level on if this
 * level is complete and returns the level with result code 1001.
 */
package com.dravorio.island.together.page

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weltalia.page.PageActivity
import com.dravorio.island.together.R
import com.dravorio.island.together.TogetherActivity
import com.dravorio.island.together.databinding.LandGamePageActivityBinding
import com.dravorio.island.together.info.game.UserGameConfig
import com.dravorio.island.together.ui.GameView
import dialog.ResetDialog
import dialog.TogetherSettingDialog
import dialog.TogetherCompleteDialog
import app.ad.facade.AdManager
import app.config.AppDebugConfig
import util.AdLogger
import util.ClickThrottle
import core.GameStore
import hintstore.HintStore
import analytics.AnalyticsHelper
import java.util.Locale

class GamePageActivity(context: Context) : PageActivity(context) {
    /**
     * Created on first access, which in this class comes after setContentView in onCreate.
     */
    internal val mViewBinding by lazy { LandGamePageActivityBinding.bind(this) }

    internal lateinit var type: String
    lateinit var mUserGameConfig: UserGameConfig
    private var level = 0
    private val timer = GameTimer(this)
    private var isFirstStart = true

    // The timer may tick before onCreate has loaded the level
    internal val isConfigLoaded: Boolean
        get() = ::mUserGameConfig.isInitialized

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.land_game_page_activity)
        // The "type" extra is required: if it is missing, the !! throws.
        type = intent.getStringExtra("type")!!
        // With no "level" extra, the page opens the level held in GameStore for this type.
        level = intent.getIntExtra("level", GameStore.getLevel(type))
        mUserGameConfig = GameStore.getConfig(type, level)
        // The level is zero-based, so level 0 is shown as level 1 in the title.
        mViewBinding.tvTitle.text = String.format(
            Locale.getDefault(), getString(R.string.level_title),
            mUserGameConfig.width, mUserGameConfig.height, level + 1
        )
        mViewBinding.gameView.setData(mUserGameConfig)
        mViewBinding.gameView.setOnGameListener(CompleteHandler())


        mViewBinding.ivBack.setOnClickListener {
            finish()
        }
        mViewBinding.ivTip.setOnClickListener {
            // Tips do nothing on a level that is already completed.
            if (GameStore.isCompleted(mUserGameConfig.key)) {
                return@setOnClickListener
            }
            val hint = HintStore.getHintCount()
            // A hint is spent only when GameView actually shows one. For example, with 1 hint
            // left, a shown hint sets the count to 0 and the label to "AD".
            if (hint > 0) {
                val hintShown = mViewBinding.gameView.showHint()
                AdLogger.log("提示结果:$hintShown")
                if (hintShown) {
                    HintStore.setHintCount(hint - 1)
                    mViewBinding.ivTip.setText(
                        if (hint - 1 > 0) (hint - 1).toString() else "AD")
                } else {
                    playShakeAnim(mViewBinding.ivTip)
                    ClickThrottle.showToast("未检测到错误的桥")
                }
            } else {
                // Debug builds refill three hints without showing a video.
                if (AppDebugConfig.isDebug()) {
                    HintStore.setHintCount(3)
                    mViewBinding.ivTip.setText("3")
                } else {
                    val adShown = AdManager.showVideoForAdWithCallback(
                        context, "tip"
                    ) { _, result ->
                        if (result) {
                            // The refill and the label change run on the UI thread, since the
                            // video callback comes back later.
                            runOnUiThread {
                                HintStore.setHintCount(3)
                                mViewBinding.ivTip.setText("3")
                                ClickThrottle.showToast("获取提示x3")
                            }
                        }
                    }
                    // The tip event is logged with the ad result whether or not the video could be
                    // shown.
                    AnalyticsHelper.logEvent(
                        "umeng",
                        "land_tip",
                        mapOf(
                            "data" to mUserGameConfig.key,
                            "result" to adShown
                        )
                    )
                    if (!adShown) {
                        ClickThrottle.showToast("广告暂未准备好")
                    }
                }
            }
        }
        mViewBinding.ivReset.setOnClickListener {
            val dialog = ResetDialog(this)
            dialog.setOnConfirmListener {
                mViewBinding.gameView.reset()
                // The timer starts again after a reset, first tick after 1000 ms, then once a
                // second.
                timer.start(1000, 1000)
                dialog.dismiss()
                AdManager.showInterstitialWithScene(context, TogetherActivity.adSceneInfo)
            }
                .setOnCancelListener { }
                .show()
        }
        mViewBinding.ivSetting.setOnClickListener {
            TogetherSettingDialog(this).show()
        }
        // The label shows the remaining hints, or "AD" once they run out.
        val hint = HintStore.getHintCount()
        if (hint > 0) {
            mViewBinding.ivTip.setText(hint.toString())
        } else {
            mViewBinding.ivTip.setText("AD")
        }
    }


    private fun playShakeAnim(view: View) {
        val shakeDistance = 20f
        val shakeDuration = 680L
        // Moves the view to 20, -20, 20 and back to 0 px over 680 ms, so it ends where it started.
        val animator = ValueAnimator.ofFloat(
            0f,
            shakeDistance,
            -shakeDistance,
            shakeDistance,
            0f
        )
        animator.setDuration(shakeDuration)
        animator.addUpdateListener { animation ->
            view.translationX = animation.getAnimatedValue() as Float
        }
        animator.start()
    }

    override fun finish() {
        // Progress is saved before the completion check, so the state that is written is the one
        // this page leaves.
        mViewBinding.gameView.saveProgress(true)
        if (mViewBinding.gameView.mIsComplete) {
           GameStore.nextLevel(type)
        }
        val intent = Intent()
        intent.putExtra("level", level)
        setResult(1001, intent)
        AdManager.hideBanner(context)
        AdManager.showInterstitialWithScene(context, TogetherActivity.adSceneInfo)
        super.finish()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The status-bar padding is applied only on the first attach.
        if (isFirstStart) {
            isFirstStart = false
            mViewBinding.topBar.setPadding(0, ClickThrottle.statusBarHeight(), 0, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping here keeps play time from growing while the page is hidden.
        timer.stop()
    }

    override fun onResume() {
        super.onResume()
        // On the first play the tutorial opens and the timer is not started this time.
        if (HintStore.isFirstPlay()) {
            HintStore.setFirstPlay(false)
            startActivity(TutorialPageActivity::class.java)
        } else {
            // The timer starts only if no interstitial was shown and the level is not yet solved.
            if (!AdManager.showInterstitialWithScene(context, TogetherActivity.adSceneInfo)) {
                if (!mViewBinding.gameView.mIsComplete) {
                    timer.start(1000, 1000)
                }
            }
        }
        AdManager.showBanner(context, TogetherActivity.adSceneInfo, mViewBinding.bannerLayout)
    }

    /**
     * Called by GameView when the player solves the level.
     */
    inner class CompleteHandler : GameView.GameListener {
        override fun onComplete() {
            ClickThrottle.showToast("恭喜通关")
            GameStore.setCompleted(mUserGameConfig.key, true)
            timer.stop()
            val dialog = TogetherCompleteDialog(this@GamePageActivity, false)
            dialog.setOnConfirmListener {
                // The next level replaces mUserGameConfig, and GameTimer reads that field on each
                // tick, so new time goes to the new level.
                level = GameStore.nextLevel(type)
                mUserGameConfig = GameStore.getConfig(type, level)
                mViewBinding.gameView.setData(mUserGameConfig)
                mViewBinding.tvTitle.text = String.format(
                    Locale.getDefault(), getString(R.string.level_title),
                    mUserGameConfig.width, mUserGameConfig.height, level + 1
                )
                timer.start(1000, 1000)
                dialog.dismiss()
            }
            // Cancelling only shows an interstitial, and the timer stays stopped.
            dialog.setOnCancelListener {
                AdManager.showInterstitialWithScene(context, TogetherActivity.adSceneInfo)
            }
            // useTime holds milliseconds, since each timer tick adds 1000.
            dialog.showUseTime(mUserGameConfig.useTime)
        }
    }



}
