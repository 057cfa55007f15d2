/*
 * Holds the launch screen until privacy consent, a fixed wait, the splash ad and any open age tip
 * are all settled, then opens NumberMatchActivity once. Each of these sets its own flag and calls
 * tryNavigate, which checks all of them, so they may finish in any order. Without consent, a
 * privacy dialog takes the place of both the wait and the ad; with consent, a background thread
 * sleeps 1200 ms. The ad is requested when the SDK event bus reports that the ad module's init has
 * succeeded or failed.
 */
package com.app.brain.num.match

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.app.common.AgeTipDialog
import com.app.common.PrivacyDialog
import com.app.config.AppConfig
import com.app.sdk.AppSdk
import com.ew.nativead.card.NativeAdCardHelper
import app.config.AppDebugConfig
import app.ad.facade.AdManager
import util.AppExecutor
import util.ClickThrottle
import kotlin.system.exitProcess
import app.event.Event
import app.event.EventBus
import app.event.EventKeys
import app.event.EventReceiver
import app.misc.GameStats
import app.misc.ThemeColors

class SplashActivity : AppCompatActivity() {

    /**
     * Set by the ad callback, by loadSplashAd when no ad is shown, or by accepting privacy.
     */
    var adReady = false
    var timerDone = false
    var ageTipShowing = false
    /**
     * Cleared on the first navigation so later tryNavigate calls do nothing.
     */
    var navigationPending = true
    val messageReceiver = MessageReceiver()

    fun applyTheme() {
        ThemeColors.darkMode = GameStats.themeSetting.isDarkMode
        applyStatusBarColor(ThemeColors.backgroundColor())
        runOnUiThread {
            val rootView = findViewById<View>(R.id.x)
            rootView.setBackgroundColor(ThemeColors.backgroundColor())
            ThemeColors.tintView(rootView, ThemeColors.textColor())
        }
    }

    fun applyStatusBarColor(color: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!ThemeColors.darkMode) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            // Light status bar icons are not available before M
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.B)
        applyTheme()
        findViewById<ImageView>(R.id.N).setOnClickListener { onAgeTipClick(it) }

        if (!AppSdk.isAgreePrivacy()) {
            val builder = PrivacyDialog.Builder(this)
            PrivacyDialog.setCallback(builder.dialog, object : PrivacyDialog.Callback {
                override fun onAccept() {
                    // Accepting marks both the wait and the ad as done, so navigation follows at
                    // once unless the age tip is open.
                    adReady = true
                    timerDone = true
                    AppSdk.agreePrivacy(this@SplashActivity)
                    tryNavigate()
                }

                override fun onExit() {
                    finish()
                    exitProcess(0)
                }
            })
            // The exit option is skipped only when the channel name is yyb or oppo.
            PrivacyDialog.setSkipExit(builder.dialog, arrayOf("yyb","oppo").contains(AppDebugConfig.channelName()))
            PrivacyDialog.setCancelable(builder.dialog, true)
            builder.show()
        } else {
            AppExecutor.execute {
                // Runs on the executor so the 1200 ms sleep does not block the UI thread; the flag
                // is then set back on the UI thread.
                Thread.sleep(1200)
                runOnUiThread {
                    timerDone = true
                    tryNavigate()
                }
            }
        }
        EventBus.register(messageReceiver)
    }

    /**
     * Left empty, so back cannot leave the splash.
     */
    override fun onBackPressed() {
    }

    fun isDarkMode(config: Configuration): Boolean {
        return config.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyTheme()
    }

    fun onAgeTipClick(v: View?) {
        if (ClickThrottle.isThrottled()) return
        // Blocks tryNavigate until the dialog's onContinue clears the flag.
        ageTipShowing = true
        AgeTipDialog.show(this, object : AgeTipDialog.Callback {
            override fun onContinue() {
                ageTipShowing = false
                tryNavigate()
            }
        })
    }

    fun loadSplashAd() {
        NativeAdCardHelper.initConfig(AppConfig.getString("native_ad_card_config", null))
        // Older builds go on without a splash ad
        if (AppDebugConfig.buildInfo().versionCode() >= 1303) {
            // When showSplash returns true, adReady waits for its callback; otherwise the code
            // below marks the ad done at once.
            val shown = AdManager.showSplash(this, findViewById<ViewGroup>(R.id.Y0)) { _, _ ->
                adReady = true
                tryNavigate()
            }
            if (shown) return
        }
        adReady = true
        tryNavigate()
    }

    // Leaves only once the wait, the ad and the age tip are all done
    fun tryNavigate() {
        if (navigationPending && timerDone && adReady && !ageTipShowing) {
            navigationPending = false
            val intent = Intent(this, NumberMatchActivity::class.java)
            // The mode extra from the launching intent is passed on when present.
            val mode = getIntent().getStringExtra("mode")
            if (mode != null) intent.putExtra("mode", mode)
            startActivity(intent)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(messageReceiver)
    }

    inner class MessageReceiver : EventReceiver() {

        override fun getName(): String = "sys.sdk"

        override fun onReceive(event: Event) {
            // Both success and failure start the splash step, so a failed ad SDK init still leads
            // to navigation through loadSplashAd.
            if (event.id == "onInitSuccess" || event.id == "onInitFail") {
                if (event.getString(EventKeys.SdkKeys.SDK_KEY) == EventKeys.SdkKeys.SdkModuleKeys.AD) {
                    loadSplashAd()
                }
            }
        }
    }
}
