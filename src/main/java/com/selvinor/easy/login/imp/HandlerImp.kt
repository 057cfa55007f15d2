package com.selvinor.easy.login.imp

import android.content.Intent

internal interface HandlerImp {

    fun isLogin(): Boolean

    /**
     * Logout reports its outcome through the callback instead of a return value.
     */
    fun checkAndLogin():Boolean

    fun login()

    fun logout(callback: (success: Boolean) -> Unit)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
