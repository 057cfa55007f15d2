/*
 * Sets up the whole app at launch. After the base class runs, it initializes Paper storage and
 * writes debug, platform, channel, logging and key settings into AppDebugConfig. It then turns on
 * ads with the inner controller, starts the SDK and the base framework, and finally registers the
 * event receiver. The inner controller supplies default ad rules for four scene ids and reports
 * the current level for whichever scene asks.
 */
package com.weltalia.brain.num.cn

import app.ad.facade.AdManager
import com.app.ad.info.SceneInfo
import appbase.AdBaseApplication
import app.event.EventBus
import app.misc.GameStats
import cn.weltalia.app.no.war.utils.LevelManager
import com.app.ad.controller.AdControllerB
import com.app.sdk.AppSdk
import com.tjbaobao.framework.base.BaseApplication
import hint.HintManager
import app.config.AppDebugConfig
import hintstore.HintStore
import sdkstart.SdkStarter
import crash.CrashConfig
import io.paperdb.Paper

class App : AdBaseApplication() {

    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
        AppDebugConfig.setDebugMode(true)
        AppDebugConfig.setPlatform("taptap")
        AppDebugConfig.setChannel("umeng")
        AppDebugConfig.setLogEnabled(true)
        AppDebugConfig.localConfig.apply {
            appAnalysisKey = "YOUR_APP_ANALYSIS_KEY"

        }
        AppDebugConfig.setUmengKey("YOUR_UMENG_APP_KEY")
        AppDebugConfig.localConfig.appServiceToken = "YOUR_APP_SERVICE_TOKEN"

        // Ads are enabled and the controller is installed before AppSdk.init, so the controller
        // already exists when the SDK starts.
        AdManager.setEnabled(true)
        AdManager.setController(AppAdController())
        AppSdk.init(this)

        // Crash reporting and the framework's automatic exception handler are both switched off
        // before BaseApplication.init runs.
        CrashConfig.setEnabled(false)
        BaseApplication.setIsAutoHandlerException(false)
        BaseApplication.init(this)
        SdkStarter.start()

        // The receiver is registered last, after every SDK start step above.
        EventBus.register(SysSdkReceiver())
    }

    inner class AppAdController : AdControllerB() {
        /**
         * A new config is built on every call. All four entries share cdTime 120, afVideoTime 60
         * and mSwitch true, and differ only in step and offset.
         */
        override fun onGetDefConfig(): CtrlConfig {
            val ctrlConfig = CtrlConfig()
            val numberMatchCtrl = CtrlConfig.InsCtrl()
            numberMatchCtrl.cdTime = 120
            numberMatchCtrl.afVideoTime = 60
            // A stats count of 0 gives a 60 first cooldown, and any other count gives 0. Each
            // scene repeats the same test, so all four always end up with the same value.
            if (AppDebugConfig.getStats().count == 0) {
                numberMatchCtrl.firstCdTime = 60
            } else {
                numberMatchCtrl.firstCdTime = 0
            }
            numberMatchCtrl.step = 1
            numberMatchCtrl.offset = 3
            numberMatchCtrl.mSwitch = true
            // The map keys must match the sceneId strings in onGetLevelNum. NumberMatch has no
            // branch there, so it takes the default branch.
            ctrlConfig.insCtrlMap["NumberMatch"] = numberMatchCtrl
            val noWarCtrl = CtrlConfig.InsCtrl()
            noWarCtrl.cdTime = 120
            noWarCtrl.afVideoTime = 60
            if (AppDebugConfig.getStats().count == 0) {
                noWarCtrl.firstCdTime = 60
            } else {
                noWarCtrl.firstCdTime = 0
            }
            noWarCtrl.step = 3
            noWarCtrl.offset = 5
            noWarCtrl.mSwitch = true
            ctrlConfig.insCtrlMap["NoWar"] = noWarCtrl
            val popctrl = CtrlConfig.InsCtrl()
            popctrl.cdTime = 120
            popctrl.afVideoTime = 60
            if (AppDebugConfig.getStats().count == 0) {
                popctrl.firstCdTime = 60
            } else {
                popctrl.firstCdTime = 0
            }
            popctrl.step = 3
            popctrl.offset = 3
            popctrl.mSwitch = true
            ctrlConfig.insCtrlMap["NumPop"] = popctrl


            val togetherConfig = CtrlConfig.InsCtrl()
            togetherConfig.cdTime = 120
            togetherConfig.afVideoTime = 60
            if (AppDebugConfig.getStats().count == 0) {
                togetherConfig.firstCdTime = 60
            } else {
                togetherConfig.firstCdTime = 0
            }
            togetherConfig.step = 3
            togetherConfig.offset = 3
            togetherConfig.mSwitch = true
            ctrlConfig.insCtrlMap["together"] = togetherConfig


            return ctrlConfig
        }

        /**
         * The level count is chosen by sceneId. Any id other than NoWar, NumPop or together
         * returns baseLevel plus extraLevel, so 10 and 2 would give 12.
         */
        override fun onGetLevelNum(sceneInfo: SceneInfo): Int {
            if (sceneInfo.sceneId == "NoWar") {

                return LevelManager.getLevelCount()
            } else if (sceneInfo.sceneId == "NumPop") {
                return HintManager.getPopLevel()
            } else if (sceneInfo.sceneId == "together") {
                return HintStore.getTogetherLevel()
            } else {
                return GameStats.baseLevel + GameStats.extraLevel
            }
        }

    }
}
