/*
 * Runs a puzzle game screen that switches between an index page, a game page, a settings panel and
 * overlay pages by sliding views sideways, and sends dialog buttons and game events to ad calls,
 * stored settings and level actions. onInitView sets the layout and then wires the index, game and
 * dialog listeners, loads sounds and registers a global ad listener, which onDestroy removes.
 * Rewarded videos grant revives and skill items only when their callback reports a valid reward,
 * and interstitials may run before some dialog actions. The flags isSettingShown and
 * isOverlayShown record which panel is on top, so onBackPressed can close the topmost one. A
 * separate path copies and unzips asset resources on an IO thread, then writes their items into
 * the image table in one transaction when the config version is newer.
 */
package cn.weltalia.app.no.war

import app.ad.facade.AdManager
import app.ad.facade.AdEventListener
import analytics.AnalyticsHelper
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import app.config.AppDebugConfig
import cn.weltalia.app.no.war.canvas.GameViewNew
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import cn.weltalia.app.no.war.ui.GameLayout
import cn.weltalia.app.no.war.ui.HpProgressView
import cn.weltalia.app.no.war.ui.IndexLayout
import cn.weltalia.app.no.war.ui.TutorialsLayout
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.common.PrivacyDialog
import com.app.config.AppConfig
import com.app.sdk.AppRate
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseActivity
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import com.tjbaobao.framework.listener.OnTJDialogListener
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import com.tjbaobao.framework.utils.animOnEnd
import com.tjbaobao.framework.utils.cleanAnimListener
import com.selvinor.ab.test.ABTest
import config.AppSetting
import common.AppLifecycle
import common.ZipUtil
import dialog.GameWinDialog
import dialog.HelpDialog
import dialog.NoticeDialog
import dialog.PauseDialog
import dialog.RateDialog
import cn.weltalia.app.no.war.dialog.ResetDialog
import dialog.ReviveDialog
import dialog.RewardDialog
import dialog.SkipLevelDialog
import page.AboutLayout
import page.RuleLayout
import app.misc.FeedbackHelper
import java.util.Locale

class NoWarActivity : AppActivity() {
    /**
     * True only after the settings panel has finished sliding in. It is cleared when the panel
     * slides back or when an overlay page covers it, and onBackPressed reads it.
     */
    private var isSettingShown = false
    /**
     * True while a page added to container R.id.k is showing, set once showSettingLayer's slide
     * ends and cleared by closeSettingLayer.
     */
    private var isOverlayShown = false
    /**
     * Set by onLoadData. Until it is true, startGame shows the banner but returns before starting
     * a level.
     */
    private var isDataLoaded = false
    /**
     * Comes from the intent extra "is_noads" (false when absent) and stops startGame from showing
     * the banner.
     */
    private var isNoAds = false

    companion object {
        /**
         * A single scene object shared by the banner and the interstitial calls in this activity.
         */
        val mSceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("NoWar").build()
    }

    private fun startCloudDriftLeft(cloudView: ImageView) {
        // post waits until after layout so cloudView.width is measured. Before layout the width
        // reads 0, and the start offset would be 0.
        cloudView.post {
            // Moves from one view-width right of its place to one screen-width left of it. For
            // example, a width of 200 and a screen of 1080 give a run from 200 to -1080 every 18.2
            // s.
            ObjectAnimator.ofFloat(
                cloudView,
                "translationX",
                cloudView.width.toFloat(),
                -DeviceUtil.getScreenWidth().toFloat()
            ).apply {
                duration = 18200L
                // Repeats forever and restarts from the start value on each pass, so the
                // cloud jumps back instead of reversing.
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    private fun startCloudDriftRight(cloudView: ImageView) {
        // Mirrors startCloudDriftLeft in the other direction and more slowly. With the same
        // numbers the cloud runs from -200 to 1080 over 28 s.
        cloudView.post {
            ObjectAnimator.ofFloat(
                cloudView,
                "translationX",
                -cloudView.width.toFloat(),
                DeviceUtil.getScreenWidth().toFloat()
            ).apply {
                duration = 28000L
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                interpolator = LinearInterpolator()
                start()
            }
        }
    }

    /**
     * Each dialog is built lazily on first use. onDestroy calls destroy on most of them, which
     * builds any that were never shown.
     */
    private val winDialog by lazy { GameWinDialog(this) }
    private val pauseDialog by lazy { PauseDialog(this) }
    private val reviveDialog by lazy { ReviveDialog(this) }
    private val skipLevelDialog by lazy { SkipLevelDialog(this) }
    private val noticeDialog by lazy { NoticeDialog(this) }
    /**
     * Loaded with four raw clips in onInitView and shared with both the index and game layouts.
     * R.raw.b plays on a double reward and R.raw.e after the reward dialog pays out.
     */
    private val soundPool by lazy { SoundPoolPlayer(this@NoWarActivity) }
    private val helpDialog by lazy { HelpDialog(this) }
    private val rewardDialog by lazy { RewardDialog(this@NoWarActivity.context) }

    /**
     * Kept in a field so the same instance registered in onInitView can be removed in onDestroy.
     */
    private val adListener = AdShowListener()
    /**
     * Makes the clouds start only on the first time the window gains focus, not on every later
     * focus change.
     */
    private var isFirstFocus = true

    /**
     * Wires the buttons of the win, pause, notice and revive dialogs and the reward dialog's
     * callback. It is called once from onInitView after setContentView.
     */
    private fun initDialogListeners() {
        winDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onShow(dialog: DialogInterface?, state: Int) {
                super.onShow(dialog, state)
                AnalyticsHelper.onEvent("umeng", "userLife", mapOf("data" to "GameWindDialogShow"))
            }

            // This is not an override. It is the action that onTJClick runs after an interstitial,
            // or at once. Restart, next level and replay dismiss the win dialog. The reward button
            // and unknown ids return without dismissing, so the dialog stays open.
            fun onClick(view: View) {
                when (view.id) {
                    R.id.I -> {
                        findViewById<GameLayout>(R.id.s).quit()
                        restartGame()
                    }
                    R.id.G -> {
                        // A true result means the rate dialog was just shown, so the next level is
                        // not started and the win dialog stays up.
                        if (canShowRate()) {
                            return
                        }
                        findViewById<GameLayout>(R.id.s).nextLevel()
                    }
                    R.id.r0 -> findViewById<GameLayout>(R.id.s).replay()
                    R.id.g -> {
                        rewardDialog.show()
                        return
                    }
                    else -> return
                }
                winDialog.dismiss()
            }

            // The double-reward button plays a rewarded video whose callback doubles the reward
            // and plays a sound. Every other button passes onClick as the interstitial's
            // completion callback, and calls onClick directly when showInterstitial returns false,
            // so the action runs whether or not an ad appears.
            override fun onTJClick(view: View): Int {
                if (view.id == R.id.U1) {
                    if (!AdManager.showVideoForAdWithCallback(this@NoWarActivity, "noDraw-双倍奖励") { _, _ ->
                            winDialog.doubleReward()
                            soundPool.play(R.raw.b)
                        }
                    ) {
                        FeedbackHelper.showToast(getString(R.string.Y))
                        ABTest.getInstance(null).event("z", "过关多倍奖励")
                    }
                } else {
                    if (!AdManager.showInterstitial(this@NoWarActivity, mSceneInfo) { onClick(view) }) {
                        onClick(view)
                    }
                }
                return super.onTJClick(view)
            }
        })

        // Cancel sends the player back to the index through restartGame. Continue adds no action
        // here.
        pauseDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onTJClick(view: View): Int {
                when (view.id) {
                }
                return super.onTJClick(view)
            }

            override fun onBtCancelClick(view: View) {
                restartGame()
            }

            override fun onBtContinueClick(view: View) {
            }
        })

        noticeDialog.setOnTJDialogListener(NoOpDialogListener())

        // Cancel dismisses the dialog and returns to the index. Continue plays a rewarded video,
        // and only a valid reward revives the player and dismisses the dialog. If no video can
        // play, a toast appears and the dialog stays open.
        reviveDialog.setOnTJDialogListener(object : OnTJDialogListener {
            override fun onBtCancelClick(view: View) {
                reviveDialog.dismiss()
                restartGame()
            }

            override fun onBtContinueClick(view: View) {
                if (!AdManager.showVideoForAdWithCallback(this@NoWarActivity, "满血复活") { _, isRewardValid ->
                        if (isRewardValid) {
                            findViewById<GameLayout>(R.id.s).revive()
                            reviveDialog.dismiss()
                            ABTest.getInstance(null).event("reward_details", "满血复活")
                        }
                    }
                ) {
                    FeedbackHelper.showToast(getString(R.string.Y))
                    ABTest.getInstance(null).event("ad_fail", "满血复活")
                }
            }
        })

        // After a reward is granted, the index reward display and the open win dialog are both
        // refreshed so they show the new amount.
        rewardDialog.listener = object : RewardDialog.Listener {
            override fun onReward() {
                findViewById<IndexLayout>(R.id.v).refreshReward()
                soundPool.play(R.raw.e)
                winDialog.refresh()
            }
        }
    }

    /**
     * The only place isDataLoaded becomes true, which unblocks startGame.
     */
    override fun onLoadData() {
        isDataLoaded = true
    }

    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
        isNoAds = intent.getBooleanExtra("is_noads", false)
        // Saves the intent flag to IS_REMOVE_AD on every start, so the stored value always matches
        // the last launch intent.
        AppSetting.IS_REMOVE_AD.saveValue(isNoAds)
    }

    /**
     * setContentView must come before every findViewById below. The listeners, dialog wiring,
     * click backgrounds, settings buttons and sound loading all need the inflated views.
     */
    override fun onInitView() {
        AdManager.setEnabled(true)
        isOnclickTwoExit()
        setOnclickTwoExitTip(getString(R.string.b))
        setContentView(R.layout.nowar_activity)

        findViewById<IndexLayout>(R.id.v).setListener(IndexLayoutListener())
        findViewById<GameLayout>(R.id.s).setListener(GameLayoutListener())

        initDialogListeners()

        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.k0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.l0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.o0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.t0), false)

        initButtons()

        // Loads the clips before the pool is handed to the layouts, so their play calls find them.
        soundPool.load(
            intArrayOf(
                R.raw.d,
                R.raw.a,
                R.raw.b,
                R.raw.e
            )
        )
        findViewById<IndexLayout>(R.id.v).setSoundPool(soundPool)
        findViewById<GameLayout>(R.id.s).setSoundPool(soundPool)

        AdManager.addGlobalListener(adListener)
    }

    /**
     * Has no click actions. It is the listener given to the notice dialog.
     */
    class NoOpDialogListener : OnTJDialogListener {
        override fun onTJClick(view: View): Int {
            when (view.id) {

            }
            return super.onTJClick(view)
        }

        override fun onBtCancelClick(view: View) {

        }
    }

    /**
     * After the base dialog's confirm handling, it clears level progress through
     * LevelManager.reset.
     */
    class ResetProgressDialog(context: BaseActivity) : ResetDialog(context) {
        override fun onBtContinueClick(view: View) {
            super.onBtContinueClick(view)
            LevelManager.reset()
        }
    }

    /**
     * Receives game-page events: the pause and skip buttons, the tutorial hooks, the item
     * purchases through videos, death and win.
     */
    private inner class GameLayoutListener : GameLayout.Listener {
        override fun onClick(view: View) {
            when (view.id) {
                // o0 is the pause button. onBackPressed also clicks it when the game page is
                // visible.
                R.id.o0 -> pauseDialog.show()
                R.id.t0 -> {
                    // A new SkipAdDialogListener is set each time, before the dialog is shown.
                    skipLevelDialog.setOnTJDialogListener(SkipAdDialogListener(this@NoWarActivity))
                    skipLevelDialog.show()
                }
            }
        }

        override fun onInit(config: GameViewNew.CanvasConfig) {
            // Only level "001" runs the tutorial. Reaching it turns off CAN_SHOW_TUTORIALS and
            // starts the welcome group on the game layout.
            if (LevelManager.getCurrentLevelName() == "001") {
                AppSetting.CAN_SHOW_TUTORIALS.saveValue(false)
                findViewById<TutorialsLayout>(R.id.v1).start(
                    findViewById<GameLayout>(R.id.s),
                    TutorialsLayout.GROUP_WELCOME
                )
            }
        }

        override fun onGetTip(): Boolean {
            // Returns AdManager's result so the game layout learns whether a video started. A
            // valid reward adds 3 tips, saved and shown together. For example, 2 stored gives 5.
            return AdManager.showVideoForAdWithCallback(this@NoWarActivity, "获取放大镜") { _, isRewardValid ->
                if (isRewardValid) {
                    val tipNum = AppSetting.SKILL_TIP_NUM.value()
                    AppSetting.SKILL_TIP_NUM.setValue(tipNum + 3)
                    findViewById<GameLayout>(R.id.s).setTipNum(tipNum + 3)
                    ABTest.getInstance(null).event(
                        "reward_details",
                        mapOf("data" to "放大镜", "level1" to LevelManager.getCurrentLevelName())
                    )
                }
            }
        }

        override fun onGetBomb(): Boolean {
            // Same flow as onGetTip but grants one bomb, for example 0 stored becomes 1.
            return AdManager.showVideoForAdWithCallback(this@NoWarActivity, "获取炸弹") { _, isRewardValid ->
                if (isRewardValid) {
                    val bombNum = AppSetting.SKILL_BOMB_NUM.value()
                    AppSetting.SKILL_BOMB_NUM.setValue(bombNum + 1)
                    findViewById<GameLayout>(R.id.s).setBombNum(bombNum + 1)
                    ABTest.getInstance(null).event(
                        "reward_details",
                        mapOf("data" to "炸弹", "level2" to LevelManager.getCurrentLevelName())
                    )
                }
            }
        }

        override fun onDead() {
            // The revive dialog's buttons then either revive the player or send them back to the
            // index.
            reviveDialog.show()
        }

        override fun onTutorialStep() {
            // Tutorial steps are forwarded only on level "001", matching where onInit started the
            // tutorial.
            if (LevelManager.getCurrentLevelName() == "001") {
                findViewById<TutorialsLayout>(R.id.v1).nextStep()
            }
        }

        override fun onTutorialFinish() {
            if (LevelManager.getCurrentLevelName() == "001") {
                findViewById<TutorialsLayout>(R.id.v1).finish()
            }
        }

        override fun onWin(level: Int, isNew: Boolean) {
            // The middle argument is whether a default video is available, checked when the win
            // happens.
            winDialog.showResult(level, AdManager.canShowVideoDefault(this@NoWarActivity), isNew)
        }

    }

    /**
     * Receives index-page events: the settings, help and reward buttons, and the start of a game.
     */
    private inner class IndexLayoutListener : IndexLayout.Listener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.X -> {
                    // The rate row is hidden whenever AppRate cannot rate.
                    if (!AppRate.canRate()) {
                        findViewById<RelativeLayout>(R.id.o1).visibility = View.GONE
                    }
                    // Slides settings panel t1 in from the right over the index. The flag is set
                    // only when the slide ends, so a back press during the slide falls through to
                    // the later checks.
                    transitionViews(
                        findViewById<IndexLayout>(R.id.v),
                        findViewById<ViewGroup>(R.id.t1)
                    ) {
                        isSettingShown = true
                    }
                    // The settings content fades in over 580 ms after a 280 ms delay, overlapping
                    // the slide. onSettingsBackClick fades it out over 180 ms before sliding back.
                    findViewById<View>(R.id.s1).alpha = 0f
                    findViewById<View>(R.id.s1).animate()
                        .alpha(1f).setDuration(580L).setStartDelay(280L)
                        .cleanAnimListener()
                }
                R.id.e -> helpDialog.show()
                R.id.v0 -> rewardDialog.show()
            }
        }

        override fun onStartGame(mode: Int) {
            startGame(mode)
        }

    }

    /**
     * Starts both clouds once, on the first focus gain, when the window has been laid out.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (isFirstFocus && hasFocus) {
            isFirstFocus = false
            startCloudDriftLeft(findViewById(R.id.z))
            startCloudDriftRight(findViewById(R.id.A))
        }
    }

    /**
     * Releases the dialogs, the sound pool and the app helper, and removes the global ad listener
     * before the base class tears down.
     */
    override fun onDestroy() {
        winDialog.destroy()
        pauseDialog.destroy()
        soundPool.release()
        reviveDialog.destroy()
        skipLevelDialog.destroy()
        helpDialog.destroy()
        rewardDialog.destroy()
        getAppHelper().release()
        AdManager.removeAdListener(adListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the index on every resume so values changed while the activity was paused
        // appear.
        findViewById<IndexLayout>(R.id.v).refresh()
        AppLifecycle.onResume()
    }

    override fun onBackPressed() {
        // Closes the topmost layer first. A visible game page goes to the pause button, then the
        // settings panel goes to its back button, then an overlay page goes to closeSettingLayer.
        // Because showSettingLayer clears isSettingShown, an open overlay reaches the third
        // branch.
        if (findViewById<GameLayout>(R.id.s).visibility == View.VISIBLE) {
            findViewById<View>(R.id.o0).callOnClick()
            return
        }
        if (isSettingShown) {
            findViewById<View>(R.id.s0).callOnClick()
            return
        }
        if (isOverlayShown) {
            closeSettingLayer()
            return
        }
        super.onBackPressed()
    }

    private fun startGame(mode: Int) {
        AnalyticsHelper.onEvent("umeng", "userLife", mapOf("data" to "intoGame"))
        // The banner request and the analytics event happen before the isDataLoaded check, so they
        // run even when no level starts.
        if (!isNoAds) AdManager.showBanner(this, mSceneInfo, findViewById<LinearLayoutCompat>(R.id.a))
        if (!isDataLoaded) {
            return
        }

        // Mode 1 is logged with one label and any other mode with the second.
        val modeName = if (mode == 1) "消除" else "经典"
        AnalyticsHelper.onEvent("umeng", "game_model", mapOf("data" to modeName))

        findViewById<GameLayout>(R.id.s).start(mode)
        // The slide to the game page begins 320 ms after GameLayout.start is called.
        handler.postDelayed({
            slideToGame()
        }, 320L)
    }

    private fun slideToGame() {
        // Uses transitionViews with an empty end action, so no flag changes when the game page
        // arrives.
        transitionViews(
            findViewById<IndexLayout>(R.id.v),
            findViewById<GameLayout>(R.id.s)
        ) {
        }
    }

    /**
     * Shows a default interstitial, resets the HP bar and closes any tutorial. It then slides the
     * game page out to the right and brings the index back, refreshing it once the slide ends.
     */
    private fun restartGame() {
        AdManager.showDefaultInterstitial(context)
        findViewById<HpProgressView>(R.id.u).reset()
        findViewById<TutorialsLayout>(R.id.v1).close()
        slideViews(findViewById<GameLayout>(R.id.s), findViewById<IndexLayout>(R.id.v)) {
            findViewById<IndexLayout>(R.id.v).refresh()
        }
    }

    /**
     * Public so the RateDialog subclass in showRateDialog can call it.
     */
    fun rateApp() {
        AppRate.rate()
    }

    /**
     * Wires the settings panel. Row m1 is hidden, row r1 only calls Tools.cantOnclik, and the
     * three switch icons are drawn from stored values with isClick false, so nothing is toggled at
     * startup.
     */
    private fun initButtons() {
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.s0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.i0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.u0), false)
        Tools.setOnclickBackground(findViewById<AppCompatImageView>(R.id.x0), false)

        findViewById<RelativeLayout>(R.id.m1).visibility = View.GONE

        // Each handler receives this activity as its first argument.
        findViewById<AppCompatImageView>(R.id.s0).setOnClickListener {
            onSettingsBackClick(this, it)
        }

        findViewById<AppCompatImageView>(R.id.i0).setOnClickListener {
            onMusicSwitchClick(this, it)
        }
        findViewById<AppCompatImageView>(R.id.u0).setOnClickListener {
            onSoundSwitchClick(this, it)
        }
        findViewById<AppCompatImageView>(R.id.x0).setOnClickListener {
            onShockSwitchClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.l1).setOnClickListener {
            onAboutClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.r1).setOnClickListener {
            Tools.cantOnclik()
        }

        findViewById<RelativeLayout>(R.id.p1).setOnClickListener {
            onResetProgressClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.o1).setOnClickListener {
            onRateClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.k1).setOnClickListener {
            onRulesClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.n1).setOnClickListener {
            onPrivacyClick(this, it)
        }

        findViewById<RelativeLayout>(R.id.q1).setOnClickListener {
            onTermsClick(this, it)
        }

        updateMusicSwitch(false)
        updateSoundSwitch(false)
        updateShockSwitch(false)
    }

    /**
     * Places toView one screen width to the right, makes it visible and animates it to 0, while
     * fromView moves one width to the left. On a 1080 screen toView runs 1080 to 0 and fromView 0
     * to -1080. fromView stays visible.
     */
    private fun transitionViews(
        fromView: View, toView: ViewGroup, onEnd: () -> Unit
    ) {
        toView.translationX = DeviceUtil.getScreenWidth().toFloat()
        toView.visibility = View.VISIBLE
        toView.animate().translationX(0f).animOnEnd {
            // A view's animator is reused on every animate() call, so the end listener is cleared
            // here. Otherwise later animations on toView would run onEnd again.
            toView.animate().cleanAnimListener()
            onEnd()
        }
        // Starts the layout animation of toView's children, if the layout defines one.
        toView.startLayoutAnimation()
        fromView.animate().translationX(-DeviceUtil.getScreenWidth().toFloat())
    }

    /**
     * Reverses transitionViews. fromView slides right by one screen width and becomes INVISIBLE
     * when done, and toView returns to 0 from where transitionViews left it. toView's visibility
     * is not changed.
     */
    private fun slideViews(
        fromView: View, toView: View, onEnd: () -> Unit
    ) {
        fromView.animate().translationX(DeviceUtil.getScreenWidth().toFloat()).animOnEnd {
            fromView.visibility = View.INVISIBLE
            fromView.animate().cleanAnimListener()
            onEnd()
        }
        toView.animate().translationX(0f)
    }


    private fun onSettingsBackClick(activity: NoWarActivity, v: View) {
        // Alpha is forced to 1 first so the 180 ms fade always starts from full opacity. The panel
        // slides out only after the fade ends.
        findViewById<View>(R.id.s1).alpha = 1f
        findViewById<View>(R.id.s1).animate().alpha(0.0f)
            .setDuration(180L).setStartDelay(0L).animOnEnd {
                slideViews(findViewById(R.id.t1), findViewById<IndexLayout>(R.id.v)) {
                    isSettingShown = false
                    findViewById<IndexLayout>(R.id.v).refresh()
                }
            }
    }

    private fun onMusicSwitchClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        // updateMusicSwitch flips the stored value for the icon but does not save it. The value is
        // saved after playback changes, so the next read sees the new state.
        val musicOn = activity.updateMusicSwitch(true)
        MediaPlayerUtil.create(activity.context).apply { if (musicOn) play() else pause() }
        AppSetting.SETTING_MUSIC_SWITCH.setValue(musicOn)
    }

    private fun onTermsClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return

        PrivacyDialog.startTermActivity(activity)
    }

    private fun onSoundSwitchClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        // Same toggle-then-save order as music, with no playback change.
        val soundOn = activity.updateSoundSwitch(true)
        AppSetting.SETTING_SOUND_SWITCH.setValue(soundOn)
    }

    private fun onShockSwitchClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        // Same toggle-then-save order for the vibration switch.
        val shockOn = activity.updateShockSwitch(true)
        AppSetting.SETTING_SHOCK_SWITCH.setValue(shockOn)
    }

    private fun onAboutClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        // Shows the about page as an overlay on top of the settings panel.
        activity.showSettingLayer(AboutLayout(v.context))
    }

    private fun onResetProgressClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        // Confirming this dialog resets level progress through ResetProgressDialog.
        ResetProgressDialog(activity.context).show()
    }

    private fun onRateClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return

        activity.rateApp()
    }

    private fun onRulesClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        activity.showSettingLayer(RuleLayout(activity))
    }

    private fun onPrivacyClick(activity: NoWarActivity, v: View) {
        if (Tools.cantOnclik()) return
        PrivacyDialog.startPrivacyActivity(activity)
    }

    /**
     * Attached to the close icon R.id.w of overlay pages by showSettingLayer.
     */
    private fun onSettingCloseClick(activity: NoWarActivity, v: View) {
        activity.closeSettingLayer()
    }



    /**
     * Slides container k out to the right and the settings panel back in. At the end the flags are
     * swapped back and k is emptied, so the next showSettingLayer starts with only its own page.
     */
    private fun closeSettingLayer() {
        val closeView = findViewById<FrameLayout>(R.id.k).findViewById<View>(R.id.b)
        // Both branches hide the overlay the same way, whether or not it has a close button
        val onEnd: () -> Unit = if (closeView != null) {
            {
                isOverlayShown = false
                isSettingShown = true
                findViewById<FrameLayout>(R.id.k).removeAllViews()
            }
        } else {
            {
                isOverlayShown = false
                isSettingShown = true
                findViewById<FrameLayout>(R.id.k).removeAllViews()
            }
        }
        slideViews(findViewById<FrameLayout>(R.id.k), findViewById(R.id.t1), onEnd)
    }

    private fun showSettingLayer(layoutView: ViewGroup) {

        // Pages without a w image get no close button. Back still closes them because
        // isOverlayShown is set.
        layoutView.findViewById<ImageView>(R.id.w)?.apply {
            setOnClickListener { v -> onSettingCloseClick(this@NoWarActivity, v) }
            Tools.setOnclickBackground(this, false)
        }
        // The page fills container k, which then slides in over the settings panel. When the slide
        // ends the flags swap and an interstitial may show.
        findViewById<FrameLayout>(R.id.k).addView(
            layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )

        transitionViews(findViewById(R.id.t1), findViewById<FrameLayout>(R.id.k)) {
            isOverlayShown = true
            isSettingShown = false
            AdManager.showDefaultInterstitial(this)
        }
    }

    /**
     * Reads the stored value, flips it only when isClick is true, sets the matching icon and
     * returns the result without saving. For example, stored true plus a click returns false and
     * shows y0.
     */
    private fun updateMusicSwitch(isClick: Boolean): Boolean {
        var onMusic = AppSetting.SETTING_MUSIC_SWITCH.value()
        if (isClick) {
            onMusic = !onMusic
        }
        if (onMusic) {
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.x0)
        } else {
            findViewById<AppCompatImageView>(R.id.i0).setImageResource(R.drawable.y0)
        }
        return onMusic
    }

    /**
     * Same logic as updateMusicSwitch for the sound switch, with icons W0 and X0.
     */
    private fun updateSoundSwitch(isClick: Boolean): Boolean {
        var onSound = AppSetting.SETTING_SOUND_SWITCH.value()
        if (isClick) {
            onSound = !onSound
        }
        if (onSound) {
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.W0)
        } else {
            findViewById<AppCompatImageView>(R.id.u0).setImageResource(R.drawable.X0)
        }
        return onSound
    }

    /**
     * Same logic for the vibration switch, with icons g1 and h1.
     */
    private fun updateShockSwitch(isClick: Boolean): Boolean {
        var onShock = AppSetting.SETTING_SHOCK_SWITCH.value()
        if (isClick) {
            onShock = !onShock
        }
        if (onShock) {
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.g1)
        } else {
            findViewById<AppCompatImageView>(R.id.x0).setImageResource(R.drawable.h1)
        }
        return onShock
    }

    /**
     * Logs two analytics events for every ad shown, each tagged with the ad's type.
     */
    private inner class AdShowListener : AdEventListener<AdInfo> {
        override fun onAdShow(info: AdInfo) {
            AnalyticsHelper.onEvent("umeng", "nn_war_ad", mapOf("data" to "noWar_${info.type}"))
            AnalyticsHelper.onEvent("umeng", "ad_show", mapOf("data" to "noWar_${info.type}"))
        }
    }

    /**
     * Reads the asset local.config as JSON into ConfigInfo. Each listed zip is copied from assets
     * into the files path and unzipped into the image directory. A missing config asset does
     * nothing, and any exception is logged and swallowed.
     */
    private fun loadLocalConfig(activity: NoWarActivity, function: () -> Unit) {
        val fileName = "local.config"
        Tools.getAssetsInputSteam(fileName)?.let { stream ->
            try {
                val content = FileUtil.Reader.readToText(stream)
                val configInfo: ConfigInfo? = Gson().fromJson(content, ConfigInfo::class.java)
                if (configInfo != null) {
                    configInfo.resZipList.forEach { zipFileName ->
                        val resZipFilePath = ConstantUtil.getFilesPath() + zipFileName
                        val dirPath = ConstantUtil.getImageFilesPath()
                        val resZipIo = Tools.getAssetsInputSteam(zipFileName)
                        FileUtil.copyFile(resZipIo, resZipFilePath)
                        ZipUtil.unzip(resZipFilePath, "123aaaaddcccczm", dirPath) {
                            // The save and the callback run once for each successful unzip. With
                            // two zips, function runs twice, and the second saveGameConfig sees an
                            // equal version and writes nothing.
                            if (it) {
                                activity.saveGameConfig(configInfo, TbImageObj.TYPE_1)
                                function.invoke()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LogUtil.exception(e)
            }
        }
    }

    /**
     * Writes items only when the stored RES_VERSION is below the config version. For example,
     * stored 3 and config 4 updates, while stored 4 does not. New codes are inserted with default
     * flags, and existing codes get only their data, name map and lock type replaced.
     */
    fun saveGameConfig(configInfo: ConfigInfo, type: Int) {
        val sqLiteDatabase =
            TJDataBaseHelper.create(BaseApplication.context).database
        // The existing codes are read once, before the transaction, and decide between insert and
        // change for every item.
        val existingCodes: HashSet<String> = TbImageDAO.getCodeList()

        val spResVersion = AppSetting.RES_VERSION
        val resVersion = spResVersion.value()
        if (resVersion < configInfo.version) {
            spResVersion.setValue(configInfo.version)
            sqLiteDatabase.beginTransaction()
            for (item in configInfo.itemList) {
                if (!existingCodes.contains(item.name)) {
                    val obj = TbImageObj()
                    obj.code = item.name
                    obj.data = Gson().toJson(item.data)
                    obj.isBuy = false
                    obj.lockType = item.lockType
                    obj.isFinish = false
                    obj.maxSize = item.data.size
                    obj.isLocal = true
                    obj.type = type
                    obj.showAt = item.showAt
                    obj.version = configInfo.version
                    obj.nameMap = Gson().toJson(item.nameMap)
                    obj.createAt = System.currentTimeMillis()
                    obj.changeAt = System.currentTimeMillis()
                    TbImageDAO.add(obj)
                } else {
                    TbImageDAO.change(
                        item.name,
                        Gson().toJson(item.data),
                        Gson().toJson(item.nameMap),
                        item.lockType
                    )
                }
            }
            // Marking success before endTransaction commits the writes. Without this call
            // endTransaction rolls them back.
            sqLiteDatabase.setTransactionSuccessful()
            sqLiteDatabase.endTransaction()
        }
    }

    /**
     * Runs the asset copy, unzip and database writes through RxJavaUtil's IO thread instead of the
     * calling thread.
     */
    fun loadLocalConfigOnIo(function: () -> Unit) {
        RxJavaUtil.runOnIOThread {
            loadLocalConfig(this, function)
        }
    }

    /**
     * The skip-level dialog's confirm plays a rewarded video. A valid reward calls resetUserData
     * on game view R.id.t, and a failed video shows a toast.
     */
    class SkipAdDialogListener(
        private val activity: NoWarActivity
    ) : OnTJDialogListener {
        override fun onBtContinueClick(view: View) {
            super.onBtContinueClick(view)
            if (!AdManager.showVideoForAdWithCallback(activity, "跳关") { _, isRewardValid ->
                    if (isRewardValid) {
                        activity.findViewById<GameViewNew>(R.id.t).resetUserData()
                    }
                }
            ) {
                FeedbackHelper.showToast(activity.getString(R.string.Y))
            }
        }
    }

    /**
     * Returns true only when AppRate can rate, the current level equals config rateLevel1 (default
     * 5) and CAN_RATE_1 is still set. That flag is cleared at once, so the prompt appears at most
     * once. Confirming it also clears CAN_RATE_2.
     */
    fun canShowRate(): Boolean {
        if (!AppRate.canRate()) {
            return false
        }
        if (LevelManager.getCurrentLevelNum() == AppConfig.getInt("rateLevel1", 5) &&
            AppSetting.CAN_RATE_1.value()
        ) {
            AppSetting.CAN_RATE_1.setValue(false)
            showRateDialog { AppSetting.CAN_RATE_2.setValue(false) }
            return true
        }
        return false
    }

    /**
     * The dialog is not shown at all when AppRate cannot rate, so onConfirm never runs in
     * that case.
     */
    fun showRateDialog(onConfirm: () -> Unit) {
        if (!AppRate.canRate()) {
            return
        }
        // Confirm runs onConfirm, opens rating and logs the level. Cancel opens a feedback message
        // instead, also logging the level.
        object : RateDialog(this) {
            override fun onBtContinueClick(view: View) {
                super.onBtContinueClick(view)
                onConfirm()
                rateApp()
                ABTest.getInstance(AppDebugConfig.getContext())
                    .event("rate", "rate:${LevelManager.getCurrentLevelNum()}")
            }

            override fun onBtCancelClick(view: View) {
                super.onBtCancelClick(view)
                // The body is formatted with device text built as "v", the app version, a comma,
                // then the phone type and model.
                Tools.feedback(
                    getContext(),
                    getContext().resources.getString(R.string.E),
                    String.format(
                        Locale.getDefault(),
                        getContext().getString(R.string.H),
                        StringBuilder("v").append(DeviceUtil.getAppVersion()).append(',')
                            .append(DeviceUtil.getPhoneType())
                            .append(DeviceUtil.getPhoneModel()).toString()
                    ),
                    ""
                )
                ABTest.getInstance(AppDebugConfig.getContext()).event(
                    "rate",
                    "feedback:${LevelManager.getCurrentLevelNum()}"
                )
            }
        }.show()
    }
}
