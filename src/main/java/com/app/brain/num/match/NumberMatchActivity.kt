/*
 * Hosts the game's main screen, switching between an index page, a calendar page and a game page
 * inside one inflated layout. It also drives startup: privacy consent, an optional real-name age
 * check, then either a channel login or a default identity, after which ranking registration, the
 * update check and launch-mode handling run. pageState records the visible page and
 * previousPageState the page a game was started from, so back presses and game exits return to the
 * right page. Theme, sound, billing, banner ads and analytics are wired from onCreate and routed
 * through inner listener classes that call back into the activity's page-switching methods.
 */
package com.app.brain.num.match

import android.animation.Animator
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import app.ad.facade.AdEventListener
import app.ad.facade.AdManager
import analytics.AnalyticsHelper
import anim.AnimatorEndListener
import billing.BillingHelper
import channel.ChannelHelper
import com.app.ad.info.AdInfo
import com.app.ad.info.SceneInfo
import com.app.brain.num.match.databinding.NmActivityMainBinding
import com.app.brain.num.match.dialog.AppDialog
import com.app.brain.num.match.dialog.LoginDialog
import com.app.brain.num.match.dialog.RankingDialog
import com.app.brain.num.match.dialog.RateDialog
import com.app.brain.num.match.dialog.SettingDialog
import com.app.brain.num.match.dialog.TutorialDialog
import com.app.brain.num.match.layout.CalendarLayout
import com.app.brain.num.match.layout.GameLayout
import com.app.brain.num.match.layout.IndexLayout
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.brain.num.match.utils.SoundPoolPlayer
import com.app.common.PrivacyDialog
import com.app.common.RealnameDialog
import com.app.common.UpdateDialog
import com.app.sdk.AppSdk
import com.app.sdk.AppUnionConfig
import com.bytedance.msdk.api.v2.GMMediationAdSdk
import com.tjbaobao.framework.utils.Tools
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.lib.billing.base.info.BillingEasyResult
import com.selvinor.lib.billing.base.info.PurchaseInfo
import com.selvinor.lib.billing.base.listener.BillingEasyListener
import app.config.AppDebugConfig
import app.misc.GameStats
import misc.GestureCallback
import misc.GestureHelper
import app.misc.ThemeColors
import misc.setEndListener
import callback.PrivacyCallback
import tracking.ActivityTracker
import util.AdLogger
import util.ClickThrottle
import util.Md5Util
import app.ads.AdDisplayHelper
import widget.setTintColor
import java.util.Locale
import kotlin.system.exitProcess

/**
 * Every inner listener and page method reads viewBinding, so all of them depend on onCreate having
 * assigned it first.
 */
class NumberMatchActivity : BaseActivity() {
    private lateinit var viewBinding: NmActivityMainBinding

    /**
     * Created on first use in initSounds during onCreate; the same instance is then handed to the
     * three layouts and to every tutorial dialog.
     */
    private val soundPoolPlayer: SoundPoolPlayer by lazy {
        SoundPoolPlayer(this)
    }

    /**
     * Holds one of the PAGE_STATE_* strings, compared by equality in back handling, swipes and
     * theme colouring. It becomes PAGE_STATE_GAME only after the slide-out animation ends, so a
     * back press during that animation still sees the page the game was started from.
     */
    private var pageState = PAGE_STATE_INDEX

    /**
     * Remembers which page started the current game; onBackPressed reads it to choose between
     * showIndexPageFromGame and showCalendarFromGame.
     */
    private var previousPageState = PAGE_STATE_INDEX

    /**
     * Kept as one instance so the object added to AdManager in onCreate is the same one removed in
     * onDestroy.
     */
    private val adListener = AdListener()

    /**
     * Time in milliseconds of the last back press on the index page. Zero means none yet, so the
     * first press always lands in the hint branch while doubleBackExit is true.
     */
    private var lastBackPressTime = 0L

    private val loginDialog: LoginDialog by lazy {
        LoginDialog(this)
    }

    /**
     * Background music player, assigned in onCreate and paused, resumed and released along with
     * the activity lifecycle.
     */
    private lateinit var mediaPlayer: MediaPlayerUtil

    /**
     * Cleared the first time the tutorial opens, so showTutorialIfNeeded shows it at most once per
     * activity instance even if several startup paths call it.
     */
    private var showTutorial = true

    private var windowFocusPending = true

    /**
     * With doubleBackExit true, the index page needs two back presses within exitIntervalMs to
     * exit: presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only re-arm
     * the timer, because 2500 is not below 2000.
     */
    private val doubleBackExit = true
    private val exitIntervalMs = 2000

    /**
     * Built lazily on the first touch that reaches onTouchEvent; its GestureListener turns
     * horizontal swipes into index and calendar page switches.
     */
    private val gestureHelper by lazy {
        GestureHelper(this).apply {
            gestureCallback = GestureListener()
        }
    }

    /**
     * Lazy, so it is built on whichever of startLoginFlow, onActivityResult or onDestroy touches
     * it first.
     */
    private val loginEasy: LoginEasy by lazy {
        LoginEasy(this, LoginListener())
    }

    /**
     * Pushes the current ThemeColors into the three page layouts, the banner background, the tab
     * backgrounds and the tab colours. The game page shares the index branch, so the index tab
     * keeps the selected colour while a game is open. Only the unselected tab's icon gets a tint
     * here. It touches views, so refreshTheme posts it to the UI thread.
     */
    private fun applyTheme() {
        viewBinding.indexLayout.updateTheme()
        viewBinding.gameLayout.updateTheme()
        viewBinding.calendarLayout.updateTheme()
        viewBinding.bannerLayout.setBackgroundColor(ThemeColors.getBackgroundColor())
        if (ThemeColors.isDark) {
            viewBinding.mainLayout.setBackgroundResource(R.drawable.i)
            viewBinding.llMainCalendar.setBackgroundResource(R.drawable.C0)
            viewBinding.llMainIndex.setBackgroundResource(R.drawable.C0)
        } else {
            viewBinding.mainLayout.setBackgroundResource(R.drawable.h)
            viewBinding.llMainCalendar.setBackgroundResource(R.drawable.B0)
            viewBinding.llMainIndex.setBackgroundResource(R.drawable.B0)
        }
        when {
            pageState == PAGE_STATE_INDEX || pageState == PAGE_STATE_GAME -> {
                viewBinding.tvMainIndex.setTextColor(resources.getColor(R.color.e))
                viewBinding.tvMainCalendar.setTextColor(ThemeColors.getTabColor())
                viewBinding.ivMainCalendar.setTintColor(ThemeColors.getTabColor())
            }

            pageState == PAGE_STATE_CALENDAR -> {
                viewBinding.tvMainCalendar.setTextColor(resources.getColor(R.color.e))
                viewBinding.tvMainIndex.setTextColor(ThemeColors.getTabColor())
                viewBinding.ivMainIndex.setTintColor(ThemeColors.getTabColor())
            }
        }
    }

    /**
     * Copies the dark-mode flag from GameStats into ThemeColors before any recolouring, so
     * applyTheme and later applyStatusBar calls see the new value. The mediation SDK's theme is
     * set only when both its class and the adapter class exist at runtime, so the call is never
     * made when that library is absent.
     */
    private fun refreshTheme() {
        ThemeColors.isDark = GameStats.isDarkMode()
        if ((ClickThrottle.hasClass("com.bytedance.msdk.api.v2.GMMediationAdSdk")
                    && ClickThrottle.hasClass("com.app.ad.adapter.gro.more.GroMoreAdapter"))
        ) {
            GMMediationAdSdk.setThemeStatus(if (ThemeColors.isDark) 1 else 0)
        }
        // Posting to the UI thread lets GameLayout's onThemeChanged call this from any thread.
        runOnUiThread {
            applyTheme()
        }
    }

    /**
     * Login is tried only when it is enabled, the channel is one of the two listed and LoginEasy
     * offers at least one login. When checkAndLogin returns true nothing more happens here.
     * Otherwise the login dialog opens and loginWithChannel runs 380 ms later on the tracker's
     * handler. Without login, the app uuid is registered with no name and the tutorial check runs
     * immediately.
     */
    private fun startLoginFlow() {
        if (AppDebugConfig.isLoginEnabled()
            && arrayOf("taptap", "oppo").contains(AppDebugConfig.getChannel())
            && loginEasy.getLoginList().isNotEmpty()
        ) {
            if (!loginEasy.checkAndLogin()) {
                loginDialog.show()
                ActivityTracker.getHandler().postDelayed({
                    loginWithChannel()
                }, 380L)
            }
        } else {
            registerAndShowDialogs(AppDebugConfig.appInfo.uuid, null)
            showTutorialIfNeeded()
        }
    }

    /**
     * The binding must be inflated and set as content before bindListeners, initSounds and
     * AppDialog.init use its views. checkRealName runs at once when consent was already given, or
     * after the user accepts the privacy dialog; declining finishes the activity and ends the
     * process. refreshTheme runs last, after that chain has been started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = NmActivityMainBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        AppSdk.onCreate(this)
        applyStatusBar(ThemeColors.getBackgroundColor())
        mediaPlayer = MediaPlayerUtil.create(applicationContext, R.raw.k, true)
        AdLogger.log("【onCreate】data:${intent.getStringExtra("mode")}")
        // A companion flag, so it stays true for the rest of the process once any instance is
        // created.
        isLauncher = true
        bindListeners()
        initSounds()
        initBilling()
        AppDialog.init(findViewById<ViewGroup>(R.id.dialogLayout))
        isOnclickTwoExit()
        // A true is_noads extra stores the no-ads flag. A false or missing extra leaves the stored
        // value untouched, so this never clears a purchase.
        val isNoAdsFlag =
            intent.getBooleanExtra("is_noads", false)
        if (isNoAdsFlag) {
            GameStats.setNoAds(isNoAdsFlag)
        }
        AdManager.addGlobalListener(adListener)
        if (!AppSdk.isAgreePrivacy()) {
            AppSdk.showPrivacyDialog(this, object : PrivacyCallback {
                override fun onExit() {
                    finish()
                    exitProcess(0)
                }

                override fun onAccept() {
                    checkRealName()
                }
            })
        } else {
            checkRealName()
        }
        refreshTheme()
    }

    /**
     * Only logs the new launch mode. registerAndShowDialogs reads the mode from the activity's
     * intent, which is not replaced here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AdLogger.log("【onNewIntent】data:${intent.getStringExtra("mode")}")
    }

    private fun showSettings() {
        SettingDialog(this).withListener(SettingListener()).show()
    }

    /**
     * Shows the splash ad in splashAdLayout. When AdManager reports that nothing was shown,
     * startup goes straight to login; otherwise onAdRemoved continues it later.
     */
    private fun showAdThenStart() {
        val adShown =
            AdManager.showSplash(this, viewBinding.splashAdLayout) { info, shown -> onAdRemoved(info, shown) }
        if (!adShown) {
            startLoginFlow()
        }
    }

    /**
     * Both gates must pass: the per-instance showTutorial flag and GameStats.needTutorial().
     */
    private fun showTutorialIfNeeded() {
        if (showTutorial && GameStats.needTutorial()) {
            showTutorial = false
            TutorialDialog(this).setSoundPoolPlayer(soundPoolPlayer).show()
        }
    }

    /**
     * Unlike showTutorialIfNeeded, this ignores both gates, so closing settings always opens the
     * tutorial.
     */
    private fun showTutorialDialog() {
        TutorialDialog(this).setSoundPoolPlayer(soundPoolPlayer).show()
    }

    /**
     * Both arguments are ignored: whatever the ad outcome, the splash view is removed and login
     * starts.
     */
    private fun onAdRemoved(info: AdInfo, shown: Boolean) {
        viewBinding.mainLayout.removeView(viewBinding.splashLayout)
        startLoginFlow()
    }

    /**
     * The level is loaded before the tab bar is hidden. The bottom bar slides down by its own
     * height while fading out. Only when that animation ends does the game start, pageState become
     * PAGE_STATE_GAME and the calendar get recorded as the return page. The status bar colour
     * changes immediately, not at the end of the animation.
     */
    private fun startGameFromCalendar(configName: String) {
        viewBinding.gameLayout.loadGame(configName)
        viewBinding.calendarLayout.onGameStart()
        viewBinding.bottomLayout.animate()
            .translationY(viewBinding.bottomLayout.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorEndListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.startGame()
                    pageState = PAGE_STATE_GAME
                    previousPageState = PAGE_STATE_CALENDAR
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            }).start()
        applyStatusBar(resources.getColor(R.color.q))
    }

    /**
     * Same sequence as startGameFromCalendar, but it notifies the index layout and records the
     * index as the return page.
     */
    private fun startGameFromIndex(configName: String) {
        viewBinding.gameLayout.loadGame(configName)
        viewBinding.indexLayout.onGameStart()
        viewBinding.bottomLayout.animate()
            .translationY(viewBinding.bottomLayout.height.toFloat())
            .alpha(0f)
            .setListener(object : AnimatorEndListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    viewBinding.gameLayout.startGame()
                    pageState = PAGE_STATE_GAME
                    previousPageState = PAGE_STATE_INDEX
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
            }).start()
        applyStatusBar(resources.getColor(R.color.q))
    }

    /**
     * Every result is forwarded to LoginEasy without any filtering by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loginEasy.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Open dialogs get first refusal: a true from AppDialog.onBackPress consumes the press. From a
     * game, back returns to the page that started it, and from the calendar it goes to the index.
     * On the index page a channel exit dialog is tried first, and the double-press rule applies
     * only when ChannelHelper shows none. Every exit path calls finish() and then exitProcess(0).
     */
    override fun onBackPressed() {
        if (AppDialog.onBackPress()) {
            return
        }
        if (pageState == PAGE_STATE_GAME) {
            soundPoolPlayer.play(R.raw.a)
            if (previousPageState == PAGE_STATE_INDEX) {
                showIndexPageFromGame()
            } else {
                showCalendarFromGame()
            }
        } else if (pageState == PAGE_STATE_CALENDAR) {
            showIndexPage()
        } else {
            if (!ChannelHelper.showExitDialog(this) { isExit ->
                    if (isExit) {
                        finish()
                        exitProcess(0)
                    }
                }) {
                // The elapsed time is measured from the previous press's saved time. If
                // doubleBackExit were false, the first press would exit.
                if (System.currentTimeMillis() - lastBackPressTime < exitIntervalMs || !doubleBackExit) {
                    finish()
                    exitProcess(0)
                } else {
                    lastBackPressTime = System.currentTimeMillis()
                    onClickTwoExit()
                }
            }
        }
    }

    /**
     * pageState is set before the exit animation, so back presses during it are handled as
     * index-page presses. The index layout learns the game ended through exitGame's callback,
     * while the bottom bar slides back to translation zero and fades in.
     */
    private fun showIndexPageFromGame() {
        pageState = PAGE_STATE_INDEX
        viewBinding.gameLayout.exitGame {
            viewBinding.indexLayout.onGameEnd()
        }
        viewBinding.bottomLayout.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(object : AnimatorEndListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                }
            })
        window.setNavigationBarColor(Color.parseColor("#ffffff"))
    }

    /**
     * Mirror of showIndexPageFromGame for the calendar, which also restores the calendar's status
     * bar colour used by showCalendarPage.
     */
    private fun showCalendarFromGame() {
        pageState = PAGE_STATE_CALENDAR
        viewBinding.gameLayout.exitGame {
            viewBinding.calendarLayout.onGameEnd()
        }
        viewBinding.bottomLayout.animate()
            .translationY(0f)
            .alpha(1f)
            .setListener(object : AnimatorEndListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                }
            })
        window.setNavigationBarColor(Color.parseColor("#ffffff"))
        applyStatusBar(resources.getColor(R.color.e))
    }

    /**
     * loginEasy is torn down before super.onDestroy and everything else after it. The ad listener
     * is removed to match the addGlobalListener call in onCreate.
     */
    override fun onDestroy() {
        loginEasy.onDestroy()
        super.onDestroy()
        AppSdk.onDestroy(this)
        mediaPlayer.release()
        AdManager.removeAdListener(adListener)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        mediaPlayer.pause()
    }

    /**
     * Music resumes only when the music setting is on, while onPause always pauses it.
     */
    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        if (GameStats.isMusicOn()) {
            mediaPlayer.play()
        }
    }

    /**
     * Every touch goes to the gesture helper first and then to default handling, whose result is
     * returned.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureHelper.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (windowFocusPending && hasFocus) {
            windowFocusPending = false
        }
    }

    /**
     * Does nothing when the index is already showing, so repeated taps don't replay the click
     * sound. Swipes, calendar back events and back presses also reach this. In the dark theme the
     * unselected calendar tab uses R.color.m; otherwise it uses the theme tab colour.
     */
    private fun showIndexPage() {
        if (pageState == PAGE_STATE_INDEX) {
            return
        }
        pageState = PAGE_STATE_INDEX
        applyStatusBar(resources.getColor(R.color.q))
        viewBinding.indexLayout.onPageShow()
        viewBinding.calendarLayout.onPageHide()
        viewBinding.tvMainCalendar.setTextColor(resources.getColor(R.color.b))
        viewBinding.tvMainIndex.setTextColor(resources.getColor(R.color.e))
        viewBinding.ivMainIndex.setTintColor(resources.getColor(R.color.e))
        if (ThemeColors.isDark) {
            viewBinding.ivMainCalendar.setTintColor(resources.getColor(R.color.m))
            viewBinding.tvMainCalendar.setTextColor(resources.getColor(R.color.m))
        } else {
            viewBinding.ivMainCalendar.setTintColor(ThemeColors.getTabColor())
            viewBinding.tvMainCalendar.setTextColor(ThemeColors.getTabColor())
        }
        soundPoolPlayer.play(R.raw.a)
    }

    /**
     * Mirror of showIndexPage with the roles swapped; here the status bar takes R.color.e, whereas
     * the index page uses R.color.q.
     */
    private fun showCalendarPage() {
        if (pageState == PAGE_STATE_CALENDAR) {
            return
        }
        pageState = PAGE_STATE_CALENDAR
        applyStatusBar(resources.getColor(R.color.e))
        viewBinding.indexLayout.onPageHide()
        viewBinding.calendarLayout.onPageShow()
        viewBinding.tvMainCalendar.setTextColor(resources.getColor(R.color.e))
        viewBinding.ivMainCalendar.setTintColor(resources.getColor(R.color.e))
        if (ThemeColors.isDark) {
            viewBinding.ivMainIndex.setTintColor(resources.getColor(R.color.m))
            viewBinding.tvMainIndex.setTextColor(resources.getColor(R.color.m))
        } else {
            viewBinding.ivMainIndex.setTintColor(ThemeColors.getTabColor())
            viewBinding.tvMainIndex.setTextColor(ThemeColors.getTabColor())
        }
        soundPoolPlayer.play(R.raw.a)
    }

    /**
     * Sets the translucent status flag and the colour, then picks the system UI flags. From API 23
     * (M), the light theme adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and the dark theme uses
     * LAYOUT_STABLE instead. Every branch hides navigation in sticky immersive mode.
     * ThemeColors.isDark is read at call time.
     */
    private fun applyStatusBar(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.setStatusBarColor(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Dark status bar icons only in the light theme
            if (!ThemeColors.isDark) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    private fun onIndexClick(view: View) {
        showIndexPage()
    }

    private fun onCalendarClick(view: View) {
        showCalendarPage()
    }

    /**
     * Connects the two tab clicks and the three layouts' callbacks to the inner listener classes;
     * it needs viewBinding to be assigned already.
     */
    private fun bindListeners() {
        viewBinding.llMainIndex.setOnClickListener { v -> onIndexClick(v) }
        viewBinding.llMainCalendar.setOnClickListener { v -> onCalendarClick(v) }
        viewBinding.indexLayout.setOnIndexListener(IndexListener())
        viewBinding.gameLayout.setOnGameListener(GameListener())
        viewBinding.calendarLayout.setOnCalendarListener(CalendarListener())
    }

    /**
     * All ten sound resources load once, and the same player is shared with every layout so they
     * all play from one pool.
     */
    private fun initSounds() {
        soundPoolPlayer.load(intArrayOf(
            R.raw.a, R.raw.h, R.raw.i,
            R.raw.g, R.raw.e, R.raw.c,
            R.raw.f, R.raw.d, R.raw.b, R.raw.j
        ))
        viewBinding.indexLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.gameLayout.setSoundPoolPlayer(soundPoolPlayer)
        viewBinding.calendarLayout.setSoundPoolPlayer(soundPoolPlayer)
    }

    /**
     * The debug flag, the single non-consumable product noads and the listener are all configured
     * before BillingHelper.init is called.
     */
    private fun initBilling() {
        BillingHelper.setDebug(AppDebugConfig.isDebug())
        BillingHelper.addProductConfig(
            "inapp-non-consumable",
            "noads"
        )
        BillingHelper.addListener(BillingListener())
        BillingHelper.init(this)
    }

    /**
     * Maps the channel string to a LoginEasy account type; any other channel returns without
     * logging in. startLoginFlow calls this only for the two listed channels.
     */
    private fun loginWithChannel() {
        val loginType = when (AppDebugConfig.getChannel()) {
            "taptap" -> AccountInfo.TYPE_TAPTAP
            "oppo" -> AccountInfo.TYPE_OPPO
            else -> return
        }
        loginEasy.login(loginType)
    }

    /**
     * The age check runs only when config requires it, the channel is not the excluded one, the
     * app is not a union build and GameStats holds no verified flag. If RealnameDialog has no
     * record yet, its dialog collects details first and a failure just shows a toast. A non-adult
     * result ends the process; otherwise, and whenever the check is skipped, login starts and the
     * splash view is removed.
     */
    private fun checkRealName() {
        if (AppDebugConfig.isRealNameRequired() && AppDebugConfig.getChannel() != "m233" &&
            !AppUnionConfig.isUnion() && !GameStats.isVerified()
        ) {
            if (!RealnameDialog.isRealName()) {
                RealnameDialog(this, object : RealnameDialog.Callback {
                    override fun onFail(msg: String) {
                        ClickThrottle.showToast(msg)
                    }

                    override fun onSuccess(isRealName: Boolean) {
                        RealnameDialog.check(this@NumberMatchActivity) { adult ->
                            if (!adult) {
                                finish()
                                exitProcess(0)
                            } else {
                                startLoginFlow()
                                viewBinding.mainLayout.removeView(viewBinding.splashLayout)
                            }
                        }
                    }
                }).show()
            } else {
                RealnameDialog.check(this) { adult ->
                    if (!adult) {
                        finish()
                        exitProcess(0)
                    } else {
                        startLoginFlow()
                        viewBinding.mainLayout.removeView(viewBinding.splashLayout)
                    }
                }
            }
        } else {
            startLoginFlow()
            viewBinding.mainLayout.removeView(viewBinding.splashLayout)
        }
    }

    /**
     * Registers the identity for rankings and runs the update check. If the launch intent's mode
     * extra is num_pop, no_war or together, it then starts that mode on the index layout; any
     * other or missing value leaves the index unchanged.
     */
    private fun registerAndShowDialogs(userId: String, userName: String?) {
        RankingDialog.register(userId, userName)
        UpdateDialog.checkAndShow(this)
        if (intent.getStringExtra("mode") == "num_pop") {
            viewBinding.indexLayout.startNumPop()
        } else if (intent.getStringExtra("mode") == "no_war") {
            viewBinding.indexLayout.startNoWar()
        } else if (intent.getStringExtra("mode") == "together") {
            viewBinding.indexLayout.startTogether()
        }
    }

    companion object {
        private const val PAGE_STATE_INDEX = "index"
        private const val PAGE_STATE_GAME = "game"
        private const val PAGE_STATE_CALENDAR = "calendar"
        var isLauncher: Boolean = false
        /**
         * Built when the companion is first initialised, so AppDebugConfig's context must already
         * be available at that moment.
         */
        val typeface: Typeface =
            Typeface.createFromAsset(AppDebugConfig.getContext().assets, "font/Arial.ttf")
        /**
         * The one scene passed to both the banner and the scene ad in GameListener.onShow.
         */
        val mSceneInfo: SceneInfo = SceneInfo.Builder()
            .setSceneId("NumberMatch")
            .build()
    }

    /**
     * Only successful results are processed. For each valid purchase, just the first product is
     * examined, and a noads code stores the no-ads flag and hides the banner.
     */
    inner class BillingListener : BillingEasyListener {
        override fun onPurchases(
            result: BillingEasyResult,
            purchaseInfoList: List<PurchaseInfo>
        ) {
            if (result.isSuccess) {
                for (purchaseInfo in purchaseInfoList) {
                    if (purchaseInfo.isValid() && purchaseInfo.productList.isNotEmpty()) {
                        val productInfo =
                            purchaseInfo.productList.first()
                        if (productInfo.code == "noads") {
                            GameStats.setNoAds(true)
                            hideBannerAfterPurchase()
                        }
                    }
                }
            }
        }

        /**
         * Posts to the UI thread so the banner can be hidden from whichever thread delivers the
         * billing result.
         */
        private fun hideBannerAfterPurchase() {
            runOnUiThread {
                AdManager.hideBanner(this@NumberMatchActivity)
            }
        }

        /**
         * Restored orders go through exactly the same path as new purchases, so an earlier noads
         * purchase re-applies the flag.
         */
        override fun onQueryOrder(
            result: BillingEasyResult,
            purchaseInfoList: List<PurchaseInfo>
        ) {
            onPurchases(result, purchaseInfoList)
        }
    }

    inner class IndexListener : IndexLayout.OnIndexListener {
        override fun onStartGame(configName: String) {
            startGameFromIndex(configName)
        }

        /**
         * Opens the same settings dialog that the game page's settings button opens.
         */
        override fun onOtherGame() {
            showSettings()
        }
    }

    inner class GameListener : GameLayout.OnGameListener {
        override fun onThemeChanged() {
            refreshTheme()
        }

        override fun onSettingClick() {
            showSettings()
        }

        /**
         * Fades the banner to alpha 0. Only when the fade ends is the banner hidden in AdManager
         * and the view set to GONE.
         */
        override fun onHide() {
            viewBinding.bannerLayout.animate()
                .alpha(0f)
                .setListener(object : AnimatorEndListener {
                    override fun onAnimationStart(animation: Animator?) {}
                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        AdManager.hideBanner(this@NumberMatchActivity)
                        viewBinding.bannerLayout.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator?) {}
                })
        }

        /**
         * Sends the in-game back button through onBackPressed, so open dialogs and the page
         * history are honoured exactly as for the system back key.
         */
        override fun onBack() {
            this@NumberMatchActivity.onBackPressed()
        }

        /**
         * Skipped entirely when no-ads is set. Otherwise it requests the banner and the scene ad,
         * makes the view visible and fades it back to full alpha after onHide left it at 0.
         */
        override fun onShow() {
            if (!GameStats.isNoAds()) {
                AdManager.showBanner(
                    this@NumberMatchActivity, mSceneInfo,
                    viewBinding.bannerLayout
                )
                AdDisplayHelper.showAdForScene(this@NumberMatchActivity, mSceneInfo)
                viewBinding.bannerLayout.visibility = View.VISIBLE
                viewBinding.bannerLayout.animate().alpha(1f)
                    .setEndListener {}
            }
        }
    }

    inner class CalendarListener : CalendarLayout.OnCalendarListener {
        /**
         * Acts only while the calendar is the current page, so a calendar back event during a game
         * does nothing.
         */
        override fun onBackPressed() {
            if (pageState == PAGE_STATE_CALENDAR) {
                showIndexPage()
            }
        }

        override fun onStartGame(configName: String) {
            startGameFromCalendar(configName)
        }
    }

    inner class LoginListener : LoginEasyListener {
        override fun onSuccess(accountInfo: AccountInfo) {
            // Uses the MD5 of the account id, or the app uuid when toMd5 returns null.
            val userId = Md5Util.toMd5(accountInfo.id)
                ?: AppDebugConfig.getAppInfo().uuid
            registerAndShowDialogs(userId, accountInfo.name)
            loginDialog.close()
            showTutorialIfNeeded()
        }

        override fun onLogout() {}

        /**
         * Falls back to the app uuid with no name, so rankings and launch-mode handling still run.
         */
        override fun onCancel() {
            val defaultId = AppDebugConfig.getAppInfo().uuid
            registerAndShowDialogs(defaultId, null)
            loginDialog.close()
        }

        override fun onFail() {
            val defaultId = AppDebugConfig.getAppInfo().uuid
            registerAndShowDialogs(defaultId, null)
            loginDialog.close()
            showTutorialIfNeeded()
        }
    }

    inner class SettingListener : SettingDialog.SettingListener {
        override fun onResetClick() {
            ChannelHelper.openChannelPage(this@NumberMatchActivity)
        }

        override fun onLanguageClick() {
            soundPoolPlayer.play(R.raw.a)
            PrivacyDialog.startTermActivity(this@NumberMatchActivity)
        }

        override fun onRateClick() {
            soundPoolPlayer.play(R.raw.a)
            RateDialog(this@NumberMatchActivity).show()
        }

        override fun onPrivacyClick() {
            soundPoolPlayer.play(R.raw.a)
            PrivacyDialog.startPrivacyActivity(this@NumberMatchActivity)
        }

        /**
         * Fills the localised feedback title with the version name prefixed by "v", then passes it
         * with R.string.V to Tools.feedback.
         */
        override fun onHelpClick() {
            soundPoolPlayer.play(R.raw.a)
            val content = String.format(
                Locale.getDefault(),
                resources.getString(R.string.nm_feedback_title),
                "v" + AppDebugConfig.getAppInfo().versionName
            )
            Tools.feedback(
                this@NumberMatchActivity,
                resources.getString(R.string.V), content, ""
            )
        }

        /**
         * Closing settings always plays the click and opens the tutorial, bypassing the once-only
         * gate.
         */
        override fun onSettingsClosed() {
            soundPoolPlayer.play(R.raw.a)
            showTutorialDialog()
        }

        /**
         * Saves the music setting first, then plays or pauses through the player returned by
         * MediaPlayerUtil.create for this activity.
         */
        override fun onSoundChanged(isOpen: Boolean) {
            soundPoolPlayer.play(R.raw.a)
            GameStats.setMusicOn(isOpen)
            if (isOpen) {
                MediaPlayerUtil.create(this@NumberMatchActivity).play()
            } else {
                MediaPlayerUtil.create(this@NumberMatchActivity).pause()
            }
        }

        /**
         * The stored value goes through GameStats.setSoundOn, and a click plays only when the
         * toggle is turned on.
         */
        override fun onVibrationChanged(isOpen: Boolean) {
            GameStats.setSoundOn(isOpen)
            if (isOpen) {
                soundPoolPlayer.play(R.raw.a)
            }
        }
    }

    inner class GestureListener : GestureCallback() {
        /**
         * A positive dx moves from the calendar to the index, and a dx of zero or below moves from
         * the index to the calendar. Neither branch matches PAGE_STATE_GAME, so swipes never
         * change pages during a game.
         */
        override fun onSwipe(dx: Float, dy: Float) {
            if (dx > 0) {
                if (pageState == PAGE_STATE_CALENDAR) {
                    showIndexPage()
                }
            } else {
                if (pageState == PAGE_STATE_INDEX) {
                    showCalendarPage()
                }
            }
        }

        override fun onMove(x1: Float, y1: Float, x2: Float, y2: Float) {
        }

        override fun onAction(type: Int) {
        }
    }

    /**
     * Show, click and close events go to analytics as a data string joining the event name, the ad
     * type and the game layout's mode, such as onAdShow_nm_<type>_<mode>. Close also appends _true
     * or _false, and load, show and reward failures are ignored.
     */
    inner class AdListener : AdEventListener<AdInfo> {
        /**
         * Recursively paints each ViewGroup, including the root, with the card colour and every
         * TextView with the text colour; other views are left unchanged.
         */
        fun applyThemeToGroup(viewGroup: ViewGroup) {
            val count = viewGroup.childCount
            viewGroup.setBackgroundColor(ThemeColors.getCardColor())
            for (i in 0 until count) {
                val childView = viewGroup.getChildAt(i)
                if (childView is ViewGroup) {
                    applyThemeToGroup(childView)
                } else if (childView is TextView) {
                    childView.setTextColor(ThemeColors.getTextColor())
                }
            }
        }

        override fun onAdLoadFail(
            adInfo: AdInfo,
            code: String
        ) {
        }

        override fun onAdShow(
            adInfo: AdInfo
        ) {
            AnalyticsHelper.onEvent(
                "umeng",
                "nm_ad",
                mapOf("data" to "onAdShow" + "_nm_${adInfo.type}_" + viewBinding.gameLayout.mode)
            )
        }

        override fun onAdClick(
            adInfo: AdInfo
        ) {
            AnalyticsHelper.onEvent(
                "umeng",
                "nm_ad",
                mapOf("data" to "onAdClick" + "_nm_${adInfo.type}_" + viewBinding.gameLayout.mode)
            )
        }

        override fun onAdClose(
            adInfo: AdInfo, isShowTaskDialog: Boolean
        ) {
            AnalyticsHelper.onEvent(
                "umeng", "nm_ad",
                mapOf("data" to "onAdClose" + "_nm_${adInfo.type}_" + viewBinding.gameLayout.mode + "_" + isShowTaskDialog)
            )
        }

        override fun onAdShowFail(
            adInfo: AdInfo,
            errorCode: String
        ) {
        }

        override fun onAdRewardFail(
            adInfo: AdInfo,
            errorCode: String
        ) {
        }
    }
}
