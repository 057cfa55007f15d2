/*
 * Abstract base activity: onCreate lets content draw into the display cutout on Android P and
 * later, forwards lifecycle events to AppSdk, tints the status bar and creates a looping-capable
 * music player, which onPause and onResume then pause and play while the music switch setting is
 * on.
 */
package cn.weltalia.app.no.war

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import com.app.brain.num.match.utils.MediaPlayerUtil
import com.app.sdk.AppSdk
import com.tjbaobao.framework.tjbase.TJActivity
import com.tjbaobao.framework.ui.BaseTitleBar
import config.AppSetting

abstract class AppActivity : TJActivity() {


    fun getBackgroundMusicRes(): Int = R.raw.f

    override fun onInitValues(savedInstanceState: Bundle?) {

    }

    override fun onInitTitleBar(titleBar: BaseTitleBar) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Short-edges cutout mode only exists from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        super.onCreate(savedInstanceState)
        AppSdk.onCreate(this)
        // 状态栏着色
        val statusBarColor = Color.parseColor("#3FABDC")
        // Translucent status has to be cleared and bar background drawing enabled, or the
        // statusBarColor set below has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = statusBarColor
        mediaPlayer = MediaPlayerUtil.create(context.applicationContext, getBackgroundMusicRes(), true)
    }

    override fun onPause() {
        super.onPause()
        AppSdk.onPause(this)
        // Only touched when the music switch is on, matching onResume.
        if (AppSetting.SETTING_MUSIC_SWITCH.value()) {
            mediaPlayer.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        AppSdk.onResume(this)
        if (AppSetting.SETTING_MUSIC_SWITCH.value()) {
            mediaPlayer.play()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppSdk.onDestroy(this)
    }

    /**
     * Assigned in onCreate, so onPause and onResume rely on onCreate having run first; reading it
     * earlier throws an uninitialized lateinit error.
     */
    lateinit var mediaPlayer: MediaPlayerUtil

}
