/*
 * Sets the contract every sign-in channel implements and maps an account type number to the
 * channel that serves it. createHandler is the one place here that chooses a subclass, so any type
 * it does not list gets null and has no channel.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.imp.HandlerImp
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener

/**
 * One sign-in channel. Each handler reports its outcomes to the listener it was built with.
 */
abstract class BaseHandler(activity: Activity, listener: LoginEasyListener) : HandlerImp {

    abstract override fun isLogin(): Boolean

    abstract override fun checkAndLogin(): Boolean

    abstract override fun login()

    /**
     * logout reports through the callback rather than a return value, so a channel may answer
     * after asynchronous work.
     */
    abstract override fun logout(callback: (success: Boolean) -> Unit)

    abstract override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    companion object {
        /**
         * The handler for an account type, or null for a type with none. VivoHandler (type 5) is left
         * out: a stand-in for its SDK would pass LoginEasy's class probe in every build, and its
         * checkAndLogin always answers true, which would stop the other channels' sign-in.
         */
        fun createHandler(accountType: Int, activity: Activity, listener: LoginEasyListener): BaseHandler? {
            // Example: TYPE_OPPO (4) yields an OppoHandler, while TYPE_GOOGLE (2) falls to else
            // and gives null.
            return when (accountType) {
                AccountInfo.TYPE_QQ -> QQHandler(activity, listener)
                AccountInfo.TYPE_WECHAT -> WeChatHandler(activity, listener)
                AccountInfo.TYPE_OPPO -> OppoHandler(activity, listener)
                AccountInfo.TYPE_TAPTAP -> TapTapHandler(activity, listener)
                else -> null
            }
        }
    }
}
