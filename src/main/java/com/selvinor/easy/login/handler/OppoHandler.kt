/*
 * Signs in through GameCenterSDK and keeps the resulting account in memory only. login starts the
 * SDK flow; on success the JSON reply becomes an AccountInfo that is stored and reported, and on
 * failure the error is logged and reported. The other checks read the stored account, and logout
 * clears it without calling the SDK.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.nearme.game.sdk.GameCenterSDK
import com.nearme.game.sdk.callback.ApiCallback
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog
import org.json.JSONObject

class OppoHandler(private val activity: Activity, private val listener: LoginEasyListener) : BaseHandler(activity, listener) {

    private var account: AccountInfo? = null

    override fun checkAndLogin(): Boolean {
        // A stored account is reported again at once, with no new SDK call.
        account?.let { listener.onSuccess(it) }
        return account != null
    }

    override fun isLogin(): Boolean {
        return account != null
    }

    override fun login() {
        GameCenterSDK.getInstance().doLogin(activity, object : ApiCallback {
            override fun onSuccess(resultMsg: String) {
                // A reply that is not a JSON object throws JSONException; optString turns a
                // missing key into an empty string, which put stores.
                val json = JSONObject(resultMsg)
                val info = AccountInfo(AccountInfo.TYPE_OPPO).put("ssoid", json.optString("ssoid"))
                    .put("userName", json.optString("userName")).put("token", json.optString("token"))
                account = info
                listener.onSuccess(info)
            }

            override fun onFailure(resultMsg: String, resultCode: Int) {
                LoginLog.e("[loginFail]code=$resultCode,msg=$resultMsg", null)
                listener.onFail()
            }
        })
    }

    override fun logout(callback: (Boolean) -> Unit) {
        account = null
        callback.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }
}
