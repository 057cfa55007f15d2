/*
 * Lets an activity log in through any third-party account type whose SDK is present. Handlers live
 * in a static map shared by all instances and report to one static listener. That listener
 * forwards each result to every activity listener still registered. Each instance registers its
 * activity's listener on creation and removes it in onDestroy. Login calls are routed to the
 * handler for the chosen account type.
 */
package com.selvinor.easy.login

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.selvinor.easy.login.handler.BaseHandler
import com.selvinor.easy.login.handler.WeChatHandler
import com.selvinor.easy.login.imp.LoginEasyImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

class LoginEasy(private val activity: Activity, private val listener: LoginEasyListener) : LoginEasyImp {


    companion object {

        /**
         * Holds at most one handler per account type for the whole process, in the order given by
         * AccountInfo.allType().
         */
        private val handlerMap = linkedMapOf<Int, BaseHandler>()
        /**
         * Keyed by the activity's simple class name, so two live instances of the same activity
         * class overwrite each other's entry.
         */
        private val listenerMap = linkedMapOf<String, LoginEasyListener>()

        internal var qqAppId = ""
        internal var weChatAppId = ""
        internal var googleClientId = ""

        private val staticListener = StateListener()

        @JvmStatic
        fun setGoogleClientId(id: String) {
            googleClientId = id
        }

        @JvmStatic
        fun setQQAppId(id: String) {
            qqAppId = id
        }

        fun setWeChatAppId(id: String) {
            weChatAppId = id
        }

        /**
         * Does nothing unless a WeChat handler was created.
         */
        internal fun callbackWeChat(resultCode : Int, code : String?) {
            if (handlerMap.containsKey(AccountInfo.TYPE_WECHAT)) {
                (handlerMap[AccountInfo.TYPE_WECHAT] as WeChatHandler?)?.handleCode(resultCode, code)
            }
        }

        class StateListener : LoginEasyListener {

            override fun onSuccess(accountInfo: AccountInfo) {
                listenerMap.values.forEach {
                    it.onSuccess(accountInfo)
                }
            }

            override fun onFail() {
                listenerMap.values.forEach {
                    it.onFail()
                }
            }

            override fun onCancel() {
                listenerMap.values.forEach {
                    it.onCancel()
                }
            }

            override fun onLogout() {
                listenerMap.values.forEach {
                    it.onLogout()
                }
            }
        }
    }

    init {
        // Only the first LoginEasy builds a handler for a type. Later instances reuse the handler
        // that was built with the first activity passed in.
        AccountInfo.allType().forEach {
            if (containsModule(it)) {
                if (!handlerMap.containsKey(it)) {
                    // If createHandler returns null, the type is left out, so it is absent from
                    // getLoginList and its login calls do nothing.
                    BaseHandler.createHandler(it, activity, staticListener)?.let { handler ->
                        handlerMap[it] = handler
                    }
                }
            }
        }
        listenerMap[activity.javaClass.simpleName] = listener
    }


    /**
     * 是否包含类
     */
    private fun containsClass(className: String): Boolean {
        return try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    /**
     * 查询是否安装指定应用
     */
    private fun queryInstalled(packageName: String): Boolean {
        return try {
            // A package that is not installed makes getPackageInfo throw NameNotFoundException,
            // which is turned into false.
            activity.packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 判断是否含有模块
     */
    private fun containsModule(accountType: Int): Boolean {
        // QQ needs its SDK class plus either TIM or QQ installed. WeChat needs its SDK class and
        // the app. All other types only check for their SDK class.
        when (accountType) {
            // The fast type needs no SDK check.
            AccountInfo.TYPE_FAST -> return true
            AccountInfo.TYPE_QQ -> {
                return containsClass("com.tencent.tauth.Tencent") && (queryInstalled("com.tencent.tim") || queryInstalled("com.tencent.mobileqq"))
            }
            AccountInfo.TYPE_WECHAT -> {
                return containsClass("com.tencent.mm.opensdk.openapi.IWXAPI") && queryInstalled("com.tencent.mm")
            }
            AccountInfo.TYPE_GOOGLE -> {
                return containsClass("com.google.android.gms.auth.api.signin.GoogleSignIn")
            }
            AccountInfo.TYPE_FACEBOOK -> {
                return containsClass("com.facebook.login.LoginManager")
            }
            AccountInfo.TYPE_OPPO -> {
                return containsClass("com.nearme.game.sdk.GameCenterSDK")
            }
            AccountInfo.TYPE_VIVO -> {
                return containsClass("com.vivo.unionsdk.open.VivoUnionSDK")
            }
            AccountInfo.TYPE_TAPTAP -> {
                return containsClass("com.tapsdk.bootstrap.account.TDSUser")
            }
            else -> return false
        }
    }


    /**
     * Stops at the first handler, in map order, whose checkAndLogin returns true.
     */
    override fun checkAndLogin(): Boolean {
        handlerMap.values.forEach {
            if (it.checkAndLogin()) {
                return true
            }
        }
        return false
    }

    override fun isLogin(accountType: Int): Boolean {
        // Returns false for any type without a handler.
        return handlerMap[accountType]?.isLogin() ?: false
    }

    override fun login(accountType: Int) {
        handlerMap[accountType]?.login()
    }

    /**
     * The callback runs once for each logged-in handler, and never when none is logged in.
     */
    override fun logout(callback: (Boolean) -> Unit) {
        handlerMap.values.forEach {
            if (it.isLogin()) {
                it.logout { result -> callback(result) }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        handlerMap.values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }


    /**
     * Returns a copy in insertion order, so callers cannot change handlerMap.
     */
    fun getLoginList(): List<Int> {
        val list = ArrayList<Int>()
        list.addAll(handlerMap.keys)
        return list
    }

    fun onDestroy() {
        // Only the listener is removed; the handlers stay in handlerMap for later instances.
        listenerMap.remove(activity.javaClass.simpleName)
    }

    fun setDebug(debug: Boolean) {
        LoginLog.setDebug(debug)
    }
}
