/*
 * Splash screen that waits for three separate events before opening NoWarActivity: privacy
 * acceptance, the splash ad finishing and local content loading. onInitView either shows the
 * privacy dialog or starts the splash ad, while onLoadData reads the bundled local.config on an IO
 * thread, extracts each listed resource zip and writes image entries to the database. Each
 * completion sets its flag and calls navigateWhenReady, which launches the next screen once all
 * three are set, only once, padded so the launcher stays visible about 1400 ms.
 */
package cn.weltalia.app.no.war.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import cn.weltalia.app.no.war.AppActivity
import cn.weltalia.app.no.war.NoWarActivity
import cn.weltalia.app.no.war.R
import cn.weltalia.app.no.war.database.TbImageDAO
import cn.weltalia.app.no.war.database.TbImageObj
import cn.weltalia.app.no.war.info.ConfigInfo
import com.app.ad.info.AdInfo
import com.app.common.PrivacyDialog
import com.google.gson.Gson
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.database.TJDataBaseHelper
import com.tjbaobao.framework.utils.ConstantUtil
import com.tjbaobao.framework.utils.FileUtil
import com.tjbaobao.framework.utils.LogUtil
import com.tjbaobao.framework.utils.RxJavaUtil
import com.tjbaobao.framework.utils.Tools
import app.ad.facade.AdManager
import app.ad.facade.SplashCallback
import config.AppSetting
import common.ZipUtil

class LauncherActivity : AppActivity() {

    /**
     * Readiness flags set by the privacy callback, the splash ad callback and the data loader;
     * navigation needs all three.
     */
    private var privacyPassed = false
    private var adReady = false
    private var dataReady = false
    /**
     * Cleared on the first launch so later navigateWhenReady calls do nothing.
     */
    private var notJumped = true
    /**
     * Taken when the activity object is constructed, so the minimum display time counts from then,
     * not from onCreate.
     */
    private val startTime = System.currentTimeMillis()






    override fun onInitValues(savedInstanceState: Bundle?) {
        super.onInitValues(savedInstanceState)
    }

    override fun onInitView() {
        setContentView(R.layout.v)
        // The dialog path and the ad path are exclusive: while the dialog is pending no splash ad
        // is requested.
        if (AppSetting.CAN_SHOW_PRIVACY_DIALOG.value()) {
            adReady = true // 隐私策略未通过前，广告不显示，广告视为已就绪
            PrivacyDialog.show(
                this,
                object : PrivacyDialog.Callback { // 使用 PrivacyDialog 内部接口
                    override fun onAccept() {
                        // Cleared so later launches take the splash-ad branch.
                        AppSetting.CAN_SHOW_PRIVACY_DIALOG.setValue(false)
                        privacyPassed = true
                        navigateWhenReady()
                    }

                    override fun onExit() {
                        // Declining leaves privacyPassed false, so navigation never happens; the
                        // screen is backed out of instead.
                        onBackPressed()
                    }
                },
            )
        } else {
            privacyPassed = true
            AdManager.showSplash(
                this,
                findViewById<FrameLayout>(R.id.u1),
                object : SplashCallback<AdInfo> {
                    // Both arguments are ignored; any ad outcome counts as done.
                    override fun onResult(notused: AdInfo?, rewarded: Boolean) {
                        adReady = true
                        navigateWhenReady()

                    }
                },
            )
        }

        findViewById<TextView>(R.id.V1).visibility = View.INVISIBLE
    }

    override fun onLoadData() {
        loadDataInBackground {
            dataReady = true
            navigateWhenReady()
        }
    }

    private fun loadDataInBackground(onComplete: () -> Unit) {
        // 在 IO 线程中读取本地配置并解压资源
        RxJavaUtil.runOnIOThread { loadLocalConfig(onComplete) }
    }



    private fun loadLocalConfig(callback: () -> Unit) {
        // With no local.config asset nothing is imported, but the callback below still runs.
        val sLocalConfig = Tools.getAssetsInputSteam("local.config")
        if (sLocalConfig != null) {
            try {
                val text=FileUtil.Reader.readToText(sLocalConfig)
                val configInfo=Gson().fromJson(text, ConfigInfo::class.java)
                // Gson yields null for an empty file, which skips the import.
                if(configInfo!=null){
                    // Each zip is copied out of assets and then extracted into the image folder.
                    // Every successful extraction writes the config again.
                    configInfo.resZipList.forEach { path->
                        val saveFile=ConstantUtil.getFilesPath() + path
                        val imagePath=ConstantUtil.getImageFilesPath()
                        FileUtil.copyFile(Tools.getAssetsInputSteam(path),saveFile)
                        // Extraction is given the copied file's path rather than the asset stream.
                        ZipUtil.unzip(saveFile,"123aaaaddcccczm",imagePath){unzipped->
                            if(unzipped) {
                                // Every zip imports as TYPE_1; applyConfig skips the write unless
                                // the stored version is lower, so only the first successful
                                // extraction for a version changes the database.
                                applyConfig(configInfo, TbImageObj.TYPE_1)
                            }
                        }
                    }
                }
            }catch (e: Exception){
                LogUtil.exception(e)
            }
        }
        // Called back once loading has ended, whether or not it imported anything, so a missing,
        // unreadable or malformed config or a failed zip does not keep the launcher waiting.
        callback()
    }

    /**
     * 将配置写入数据库
     * @param configInfo 本地配置信息
     * @param type 图像类型
     */
    private fun applyConfig(configInfo: ConfigInfo, type:Int) {
        val database=TJDataBaseHelper.create(BaseApplication.context).database
        val items = configInfo.itemList
        // Fetched before any insert, so it holds only codes stored before this call.
        val codeList=TbImageDAO.getCodeList()
        // Example: stored version 2 and config version 3 runs the import and saves 3; a second
        // call with version 3 does nothing. The version is saved before the rows are written.
        if (AppSetting.RES_VERSION.value() < configInfo.version) {
            AppSetting.RES_VERSION.setValue(configInfo.version)
            database.beginTransaction()
            // 更新数据库
            items.forEach { item->
                val nameCode=item.name
                // New codes get a full row with purchase and finish flags reset; existing codes
                // only have data, names and lock type refreshed, keeping their progress.
                if (!codeList.contains(nameCode) ) {
                    // 新图像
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
                    // 更新原有图像
                    TbImageDAO.change(nameCode,Gson().toJson(item.data),Gson().toJson(item.nameMap),item.lockType)
                }
            }
            // Marking success before endTransaction commits all adds and changes together.
            database.setTransactionSuccessful()
            database.endTransaction()
        }
    }



    private fun navigateWhenReady() {
        if (!notJumped) return
        if (privacyPassed && adReady && dataReady) {
            // Rechecked inside the ready branch so only the first caller that sees all flags set
            // schedules the launch.
            if (notJumped) notJumped = false else return
            val elapsed = System.currentTimeMillis() - startTime
            // Example: flags all set 600 ms after construction posts the launch 800 ms later, 1400
            // ms in total.
            handler.postDelayed({ launchNoWarActivity() }, 1400 - elapsed)
        }
    }

    private fun launchNoWarActivity() {
        startActivity(NoWarActivity::class.java)
        // Finishing removes the launcher so going back from NoWarActivity does not return here.
        finish()
    }
}
