/*
 * Runs QQ sign-in through the Tencent SDK and hands the result to the listener as an AccountInfo.
 * login opens the SDK login screen, and the SDK returns its answer through onActivityResult to
 * loginListener. handleLoginResult then saves the token, expiry and openId to shared preferences,
 * loads them into mTencent and asks for the user profile, which queryListener converts with
 * toAccountInfo. checkAndLogin skips the login screen when isLogin can restore a still-valid
 * session from the saved values. mTencent holds the session, so it must be loaded by
 * handleLoginResult or isLogin before toAccountInfo reads its credentials.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import com.selvinor.easy.login.LoginEasy
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.Tools
import org.json.JSONObject

class QQHandler(private val activity: Activity, private val listener:LoginEasyListener):BaseHandler(activity,listener) {


    private val tools by lazy { Tools(activity) }

    /**
     * Created once per handler with the configured app id; every later call reads or updates the
     * session kept in this instance.
     */
    private var mTencent: Tencent = Tencent.createInstance(LoginEasy.qqAppId, activity.applicationContext)
    /**
     * Both listeners are single instances, so every login and profile query reports through the
     * same callbacks.
     */
    private val loginListener = LoginIUiListener()
    private val queryListener = QueryIUiListener()

    /**
     * Profile fields come from the query response and credentials come from mTencent; getString
     * throws if a key is absent, and QueryIUiListener catches that and turns it into onFail.
     */
    private fun toAccountInfo(jsonObject: JSONObject): AccountInfo {
        val accountInfo = AccountInfo(AccountInfo.TYPE_QQ)
        accountInfo.put("figureurl_qq_2",jsonObject.getString("figureurl_qq_2"))
        accountInfo.put("nickname",jsonObject.getString("nickname"))
        accountInfo.put("accessToken",mTencent.accessToken)
        accountInfo.put("expiresIn",mTencent.expiresIn.toString())
        accountInfo.put("openId",mTencent.openId)
        accountInfo.put("appId",mTencent.appId)

        return accountInfo
    }

    /**
     * Values are saved before the profile query so a later isLogin can restore the session without
     * a new login; they are also set on mTencent so the qqToken given to UserInfo carries them.
     */
    private fun handleLoginResult(jsonObject: JSONObject) {
        val token = jsonObject.getString("access_token")
        val expires = jsonObject.getString("expires_in")
        val openId = jsonObject.getString("openid")
        if (!token.isNullOrEmpty() && !expires.isNullOrEmpty() && !openId.isNullOrEmpty()) {
            tools.setSharedPreferencesValue("token", token)
            tools.setSharedPreferencesValue("expires", expires)
            tools.setSharedPreferencesValue("openId", openId)
            mTencent.setAccessToken(token, expires)
            mTencent.openId = openId
            val userInfo = UserInfo(activity, mTencent.qqToken)
            userInfo.getUserInfo(queryListener)
        }
    }


    /**
     * The return value only says a valid session was found; the actual success or failure arrives
     * later through queryListener.
     */
    override fun checkAndLogin(): Boolean {
        if(isLogin()){
            val userInfo = UserInfo(activity, mTencent.qqToken)
            userInfo.getUserInfo(queryListener)
            return true
        }
        return false
    }

    /**
     * Returns false at once if any saved value is empty; otherwise it loads the saved credentials
     * into mTencent as a side effect, even when the validity check then returns false.
     */
    override fun isLogin(): Boolean {
        val token = tools.getSharedPreferencesValue("token", "")
        val expires = tools.getSharedPreferencesValue("expires", "")
        val openId = tools.getSharedPreferencesValue("openId", "")
        if (token.isNullOrEmpty() || expires.isNullOrEmpty() || openId.isNullOrEmpty()) {
            return false
        }
        mTencent.setAccessToken(token, expires)
        mTencent.openId = openId
        return mTencent.checkSessionValid(LoginEasy.qqAppId) && mTencent.isSessionValid
    }

    override fun login() {
        // The "all" scope is passed as the requested permissions; the result comes back through
        // onActivityResult, not here.
        mTencent.login(activity, "all", loginListener)
    }

    override fun logout(callback: (Boolean) -> Unit) {
        mTencent.logout(activity)
        // The callback always receives true right after the SDK logout call.
        callback.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // request codes used by the QQ SDK
        if (requestCode == 11101 || requestCode == 10102) {
            // loginListener is passed so the SDK delivers the parsed login outcome to it.
            Tencent.onActivityResultData(requestCode, resultCode, intent, loginListener)
        }
    }


    inner class LoginIUiListener :IUiListener{
        override fun onCancel() {
            listener.onCancel()
        }

        /**
         * Only a non-empty JSONObject reaches handleLoginResult; null, any other type or an empty
         * object ends in onFail.
         */
        override fun onComplete(response: Any?) {
            if(response!=null && response is JSONObject){
                if(response.length()>0){
                    handleLoginResult(response)
                    return
                }
            }
            listener.onFail()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }

    }

    inner class QueryIUiListener :IUiListener{
        override fun onCancel() {
            listener.onCancel()
        }

        override fun onComplete(response: Any?) {
            // A ret of -1 means failure and any other ret means success; a missing ret or an
            // exception from toAccountInfo falls through to onFail.
            if(response is JSONObject && response.length()>0){
                try {
                    val ret = response.getInt("ret")
                    if (ret == -1) {
                        listener.onFail()
                    } else {
                        listener.onSuccess(toAccountInfo(response))
                    }
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            listener.onFail()
        }

        override fun onError(e: UiError?) {
            listener.onFail()
        }

    }
}
