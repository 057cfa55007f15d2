/*
 * Declares what one account handler offers: login status, login, logout with a success callback,
 * and activity results.
 */
package com.selvinor.easy.login.imp

import android.content.Intent

internal interface HandlerImp {

    fun isLogin(): Boolean

    fun checkAndLogin():Boolean

    fun login()

    fun logout(callback: (success: Boolean) -> Unit)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
