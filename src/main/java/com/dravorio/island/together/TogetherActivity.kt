/*
 * Hosts the app's page stack as a PageDocker: it names IndexPageActivity as the home page,
 * inflates its layout on init, colours the system bars from the current AppTheme, and shares one
 * SceneInfo for the "together" scene.
 */
package com.dravorio.island.together

import android.os.Build
import android.view.View
import android.view.WindowManager
import com.app.ad.info.SceneInfo
import com.weltalia.page.BasePageActivity
import com.weltalia.page.PageDocker
import com.dravorio.island.together.page.IndexPageActivity
import com.dravorio.island.together.theme.AppTheme

class TogetherActivity:PageDocker() {
    override fun getHomePageClass(): Class<out BasePageActivity> {
       return IndexPageActivity::class.java
    }

    override fun onInitView() {
        setContentView(R.layout.h)
        applyStatusBar(AppTheme.currentTheme.normal.background)
    }

    /**
     * Sets a translucent status bar in the given colour, then picks visibility flags.
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), so only that branch can add it,
     * and only when AppTheme.isLightBar is false. Both pre-M branches set the same
     * immersive-sticky and hide-navigation flags.
     */
    fun applyStatusBar(bg: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = bg
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppTheme.isLightBar) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } else {
            if (AppTheme.isLightBar) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
    }

    companion object{
        /**
         * Built once per process and returned by adSceneInfo, so every caller gets the same
         * instance.
         */
        private val sceneInfo: SceneInfo = SceneInfo.Builder().setSceneId("together").build()
        val adSceneInfo:SceneInfo
            get() {
                return sceneInfo
            }
    }

}
