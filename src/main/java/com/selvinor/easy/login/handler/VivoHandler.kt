/*
 * Signs in through the Vivo union SDK and tracks login state in a local flag. login registers the
 * account callback first and then calls VivoUnionSDK.login, so the callback is in place when the
 * SDK reports back. The callback updates loggedIn and passes success, cancel and logout on to the
 * listener.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.vivo.unionsdk.open.VivoAccountCallback
import com.vivo.unionsdk.open.VivoUnionSDK

class VivoHandler(
    private val activity: Activity,
    private val listener: LoginEasyListener
) : BaseHandler(activity, listener) {

    /**
     * Starts false and is changed only by the SDK callback, so isLogin stays false until a login
     * succeeds in this instance.
     */
    private var loggedIn = false

    /**
     * Always starts a fresh login and returns true; the outcome arrives later through the
     * callback.
     */
    override fun checkAndLogin(): Boolean {
        login()
        return true
    }

    override fun isLogin(): Boolean {
        return loggedIn
    }

    override fun login() {
        VivoUnionSDK.registerAccountCallback(activity, object : VivoAccountCallback {
            override fun onVivoAccountLogin(userName: String, openId: String, token: String) {
                val info = AccountInfo(AccountInfo.TYPE_VIVO).put("userName",userName).put("openId",openId).put("token",token)
                loggedIn = true
                listener.onSuccess(info)
            }

            override fun onVivoAccountLoginCancel() {
                listener.onCancel()
            }

            // A logout started by the SDK clears the flag and informs the listener.
            override fun onVivoAccountLogout(code: Int) {
                loggedIn = false
                listener.onLogout()
            }

        })
        VivoUnionSDK.login(activity)
    }

    override fun logout(callback: (Boolean) -> Unit) {
        // The callback receives true without any SDK call.
        callback.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

}
