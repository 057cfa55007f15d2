/*
 * Handles TapTap sign-in through TDSUser and TapLoginHelper and reports each result as an
 * AccountInfo. createInfo combines the signed-in user's fields with the current TapTap profile,
 * and both checkAndLogin (for a cached user) and the login callback use it. The SDK keeps the
 * session, so the handler itself holds no login state.
 */
package com.selvinor.easy.login.handler

import android.app.Activity
import android.content.Intent
import com.tapsdk.bootstrap.Callback
import com.tapsdk.bootstrap.account.TDSUser
import com.tapsdk.bootstrap.exceptions.TapError
import com.taptap.sdk.TapLoginHelper
import com.selvinor.easy.login.info.AccountInfo
import com.selvinor.easy.login.listener.LoginEasyListener
import com.selvinor.easy.login.utils.LoginLog

class TapTapHandler(private val activity: Activity, private val listener: LoginEasyListener):BaseHandler(activity,listener) {


    /**
     * Returns null when there is no current profile, and each caller decides how to react.
     */
    private fun createInfo(user: TDSUser): AccountInfo? {
        val profile = TapLoginHelper.getCurrentProfile()
        return if (profile != null) {
            AccountInfo(AccountInfo.TYPE_TAPTAP).apply {
                put("objectId",user.objectId)
                put("avatar",user.getString("avatar"))
                put("nickname",user.getString("nickname"))
                put("openid",profile.getOpenid())
                put("unionid",profile.getUnionid())
            }
        } else {
            null
        }
    }

    /**
     * True means a cached user exists; onSuccess fires only if the profile is also available.
     */
    override fun checkAndLogin(): Boolean {
        val currentUser = TDSUser.currentUser()
        if (currentUser != null) {
            val info = createInfo(currentUser)
            if(info!=null){
                listener.onSuccess(info)
            }
            return true
        }
        return false
    }

    override fun isLogin(): Boolean {
        return TDSUser.currentUser() != null
    }

    override fun login() {
        // Requests the "public_profile" permission; on failure the error code and message are
        // logged before onFail.
        TDSUser.loginWithTapTap(activity, object : Callback<TDSUser>() {
            override fun onFail(error: TapError) {
                LoginLog.e("[loginFail]code=" + error.code + ",msg=" + error.message,error)
                listener.onFail()
            }

            override fun onSuccess(user: TDSUser) {
                // A user without a current profile is reported as a failure, not a success.
                val info = createInfo(user)
                if(info!=null){
                    listener.onSuccess(info)
                }else{
                    listener.onFail()
                }
            }

        }, "public_profile")

    }

    override fun logout(callback: (Boolean) -> Unit) {
        TDSUser.logOut()
        // The callback always receives true after the SDK logout.
        callback.invoke(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

}
